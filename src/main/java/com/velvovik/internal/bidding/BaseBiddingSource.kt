/*
 * Turns an ad request into one HTTP POST and records the outcome on the shared BidRequest.
 * requestBid checks the signal first. buildBody writes the body in a fixed key order and calls the
 * open hooks where a subclass adds its own fields, and onResponse reads the answer. Failures set
 * only noBidReason, and a usable bid sets bidEcpm and bidToken.
 */
package com.velvovik.internal.bidding

import com.velvovik.internal.JsonBuilder
import com.velvovik.internal.content.BidRequest
import com.velvovik.internal.mediation.MediationData
import com.velvovik.mediation.bidding.BidResult
import com.velvovik.mediation.core.AdRequest
import com.velvovik.mediation.core.BannerRequest
import com.velvovik.sdk.AdType
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URI
import java.util.UUID

/**
 * Builds a network's OpenRTB 2.5 bid request through the hooks, posts it to [endpoint] and puts
 * the bid, or the reason there is none, on [request]. [timeout] is in seconds.
 */
internal abstract class BaseBiddingSource(
    private val data: MediationData,
    protected val request: BidRequest,
    private val endpoint: String,
    private val timeout: Int
) {
    /**
     * Read while the body is built; null is allowed when isSignalRequired is overridden to return
     * false.
     */
    protected var signalData: String? = null
        private set

    open fun setSignalData(signalData: String) {
        this.signalData = signalData
    }

    protected open fun isSignalRequired() = true

    protected open fun addImpExt(imp: JsonBuilder) {}

    protected open fun addUser(user: JsonBuilder) {}

    protected open fun addApp(app: JsonBuilder) {}

    protected open fun addRegsExt(regsExt: JsonBuilder) {}

    /**
     * Default for types that are neither banner nor native; buildBody follows it with an empty
     * banner object.
     */
    protected open fun addInstl(imp: JsonBuilder) {
        imp.key("instl").number(1)
    }

    protected open fun addBannerSize(request: BannerRequest, banner: JsonBuilder) {
        val size = request.size()
        banner.key("w").number(size.width())
        banner.key("h").number(size.height())
        // For a 320x50 size this writes "w":320,"h":50,"format":[{"w":320,"h":50}].
        banner.key("format").begin(1, "[").begin(3, "{")
        banner.key("w").number(size.width())
        banner.key("h").number(size.height())
        banner.end(3, 5, "}").end(1, 2, "]")
    }

    protected open fun addNativeImp(request: AdRequest, imp: JsonBuilder) {
        imp.key("native").begin(3, "{")
        // The native request is a JSON document carried as a string value, so quote escapes its
        // inner quotes.
        imp.key("request")
            .string("{\"ver\":\"1.2\",\"assets\":[{\"id\":1,\"required\":1,\"title\":{\"len\":90}}]}")
        imp.key("ver").string("1.2")
        imp.end(3, 5, "}")
    }

    /**
     * The payload defaults to the bid's adm; the null default makes a missing adm count as no bid.
     */
    protected open fun getSignalData(bid: BidResult): String? = bid.json().optString("adm", null)

    /**
     * Runs the bid on the calling thread.
     */
    fun requestBid() {
        // Returns before any connection is made, so the network sees no request at all.
        if (signalData == null && isSignalRequired()) {
            request.noBidReason = "No signal data"
            return
        }
        try {
            val connection = URI(endpoint).toURL().openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            // Seconds to milliseconds: a timeout of 5 gives 5000 ms for both connect and read.
            connection.connectTimeout = timeout * 1000
            connection.readTimeout = timeout * 1000
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(buildBody().toByteArray()) }
            // Reading responseCode waits for the answer; a 200 body that is not JSON raises
            // JSONException, which is caught below.
            when (val status = connection.responseCode) {
                200 -> onResponse(JSONObject(connection.inputStream.bufferedReader().use { it.readText() }))
                204 -> request.noBidReason = "The network made no bid (HTTP 204)"
                else -> request.noBidReason = "Error: HTTP $status"
            }
            connection.disconnect()
        } catch (e: IOException) {
            request.noBidReason = "Error: connection failed: $e"
        } catch (e: JSONException) {
            request.noBidReason = "Error: unreadable response: ${e.message}"
        }
    }

    private fun onResponse(response: JSONObject) {
        // Only the first bid of the first seatbid is read; any missing level gives null.
        val bid = response.optJSONArray("seatbid")?.optJSONObject(0)?.optJSONArray("bid")?.optJSONObject(0)
            ?.let { BidResult(it) }
        val payload = bid?.let { getSignalData(it) }
        // optDouble gives NaN for a missing price and NaN > 0 is false, so missing, zero and
        // negative prices all mean no bid.
        if (bid == null || !(bid.price > 0) || payload == null) {
            request.noBidReason = "The response holds no usable bid"
            return
        }
        request.bidEcpm = bid.price
        request.bidToken = payload
    }

    private fun buildBody(): String {
        val json = JsonBuilder().begin(3, "{")
        json.key("id").string(UUID.randomUUID().toString())
        json.key("imp").begin(1, "[").begin(3, "{")
        json.key("id").string("1")
        json.key("bidfloor").number(data.floorEcpm)
        val adRequest = request.adRequest
        when {
            // A banner type whose request is not a BannerRequest still gets a banner object, but
            // an empty one.
            adRequest.adType.isBanner() -> {
                json.key("banner").begin(3, "{")
                (adRequest as? BannerRequest)?.let { addBannerSize(it, json) }
                json.end(3, 5, "}")
            }
            adRequest.adType == AdType.NATIVE -> addNativeImp(adRequest, json)
            else -> {
                addInstl(json)
                json.key("banner").begin(3, "{").end(3, 5, "}")
            }
        }
        addImpExt(json)
        json.end(3, 5, "}").end(1, 2, "]")
        json.key("app").begin(3, "{")
        addApp(json)
        json.end(3, 5, "}")
        json.key("user").begin(3, "{")
        addUser(json)
        json.end(3, 5, "}")
        // regs.ext is opened here so addRegsExt writes straight into it; the two ends below close
        // ext and then regs.
        json.key("regs").begin(3, "{").key("ext").begin(3, "{")
        addRegsExt(json)
        json.end(3, 5, "}").end(3, 5, "}")
        return json.end(3, 5, "}").toString()
    }
}
