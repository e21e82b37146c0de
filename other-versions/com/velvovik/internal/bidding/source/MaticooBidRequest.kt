/*
 * Sends a flat JSON bid request and turns the JSON reply into a bid on the shared BidRequest.
 * buildRequestJson gathers device, app, network, location and consent data from Services, Build
 * and the locale into one object, leaving out most optional fields whose source is null.
 * loadSignalData stores the request start time in timestamp before the base class continues, and
 * buildRequestJson writes that field. parseResponse maps the reply's code to a ready bid, a
 * no-fill or an error result. It sets bidEcpm, bidToken and expireTime only for an accepted bid.
 */
package com.velvovik.internal.bidding.source

import ads.AdResult
import android.os.Build
import com.velvovik.internal.JsonBuilder
import com.velvovik.internal.Logger
import com.velvovik.internal.bidding.BidRequestBase
import com.velvovik.internal.content.AdConfig
import com.velvovik.internal.content.BidException
import com.velvovik.internal.content.BidRequest
import com.velvovik.internal.http.HttpBodyReader
import com.velvovik.internal.mediation.MediationData
import com.velvovik.internal.services.Services
import com.velvovik.mediation.MediationLog
import com.velvovik.mediation.bidding.BidResult
import location.LocationProvider
import network.HttpResponse
import java.util.Locale
import java.util.TimeZone
import org.json.JSONObject
import org.json.JSONTokener

internal class MaticooBidRequest(data: MediationData, request: BidRequest, config: AdConfig)
    : BidRequestBase(data, request, config.getString("endpoint")
    ?: "https://sdk-api.maticooads.com/bidding") {

    /**
     * Stays 0 until loadSignalData copies request.startTime into it. buildRequestJson writes
     * whatever value it holds at that moment, without checking it.
     */
    @JvmField
    var timestamp: Long = 0

    /**
     * The body is a single JSON object whose only nested object is tcf. device_id and did both
     * carry deviceId, which is written as an empty string, not omitted, when the app info has
     * none.
     */
    override fun buildRequestJson(): String {
        val body = JsonBuilder()
        body.begin(3, "{")
        val context = Services.contextProvider.context().applicationContext
        val displayMetrics = context.resources.displayMetrics
        val appInfo = Services.appInfo
        val deviceId = appInfo.deviceId ?: ""

        body.writeKey("adx_id")
        body.writeString("cas.ai")

        body.writeKey("placement_id")
        body.writeInt(request.placementId.toInt())

        body.writeKey("bid_floor")
        body.writeDouble(bidFloor)


        sdkToken?.let {
            body.writeKey("sdk_token")
            body.writeString(it)
        }

        body.writeKey("timestamp")
        body.writeLong(timestamp)

        body.writeKey("device_id")
        body.writeString(deviceId)

        // uid falls back through fallbackUid to Services.defaultUid and is omitted only when all
        // three are null. appsid below uses appInfo.uid alone, so appsid can be absent while uid
        // is present.
        val uid = appInfo.uid ?: appInfo.fallbackUid ?: Services.defaultUid
        if (uid != null) {
            body.writeKey("uid")
            body.writeString(uid)
        }

        body.writeKey("device_type")
        body.writeInt(appInfo.deviceType)


        val language = Locale.getDefault().language
        if (language != null) {
            body.writeKey("language")
            body.writeString(language)
        }

        val bundle = context.packageName
        if (bundle != null) {
            body.writeKey("bundle")
            body.writeString(bundle)
        }

        val manufacturer = Build.MANUFACTURER
        if (manufacturer != null) {
            body.writeKey("make")
            body.writeString(manufacturer)
        }

        val model = Build.MODEL
        if (model != null) {
            body.writeKey("model")
            body.writeString(model)
        }

        val osv = Build.VERSION.RELEASE
        if (osv != null) {
            body.writeKey("osv")
            body.writeString(osv)
        }

        body.writeKey("width")
        body.writeInt(displayMetrics.widthPixels)

        body.writeKey("height")
        body.writeInt(displayMetrics.heightPixels)

        val connectionType = Services.connectivity.connectionType()
        body.writeKey("contype")
        body.writeInt(connectionType)

        // A carrier of "--" is sent as an empty string rather than dropped.
        val carrier = if (appInfo.carrier != "--") appInfo.carrier else ""
        if (carrier != null) {
            body.writeKey("carrier")
            body.writeString(carrier)
        }

        val ip = appInfo.ip ?: appInfo.ipFallback
        if (ip != null) {
            body.writeKey("ip")
            body.writeString(ip)
        }

        val geo = Services.geoInfo
        val country = geo.country
        if (country != null) {
            body.writeKey("country")
            body.writeString(country)
        }

        val city = geo.city
        if (city != null) {
            body.writeKey("city")
            body.writeString(city)
        }

        val ua = appInfo.userAgent
        if (ua != null) {
            body.writeKey("ua")
            body.writeString(ua)
        }

        val os = "android"
        body.writeKey("os")
        body.writeString(os)

        val location = LocationProvider.instance.lastLocation()
        if (location != null) {
            val lat = location.latitude
            body.writeKey("lat")
            body.writeDouble(lat)
            val lon = location.longitude
            body.writeKey("lon")
            body.writeDouble(lon)
        }

        // The tcf object is always written, but each field inside it is skipped when zero or null,
        // so with no consent data it is an empty object. gdprApplies is only ever sent as 1.
        body.writeKey("tcf")
        body.begin(3, "{")
        if (Services.consentInfo.gdprApplies()) {
            body.writeKey("gdprApplies")
            body.writeInt(1)
        }
        val cmp = Services.cmpConsent
        val cmpId = cmp.cmpSdkId
        if (cmpId != 0) {
            body.writeKey("cmpSdkID")
            body.writeInt(cmpId)
        }
        val cmpVersion = cmp.cmpSdkVersion
        if (cmpVersion != 0) {
            body.writeKey("cmpSdkVersion")
            body.writeInt(cmpVersion)
        }
        val policyVersion = cmp.policyVersion
        if (policyVersion != 0) {
            body.writeKey("policyVersion")
            body.writeInt(policyVersion)
        }
        val tcf = cmp.tcString
        if (tcf != null) {
            body.writeKey("tcString")
            body.writeString(tcf)
        }
        body.end(3, 5, "}")

        body.writeKey("did")
        body.writeString(deviceId)

        val brand = Build.BRAND
        if (brand != null) {
            body.writeKey("brand")
            body.writeString(brand)
        }

        val build = Build.DISPLAY
        if (build != null) {
            body.writeKey("build")
            body.writeString(build)
        }

        val appVersion = appInfo.appVersion
        if (appVersion != null) {
            body.writeKey("appv")
            body.writeString(appVersion)
        }

        val firstInstallTime: Long = Services.firstLaunchTime
        body.writeKey("fit")
        body.writeLong(firstInstallTime)

        val tz = TimeZone.getDefault().id
        if (tz != null) {
            body.writeKey("tz")
            body.writeString(tz)
        }

        // Joins the manufacturer, with its first character title-cased when it is lower case, and
        // the model with a space: "samsung" and "SM-X" give "Samsung SM-X". An empty manufacturer
        // leaves just a leading space before the model.
        val hwv = with(StringBuilder()) {
            if (manufacturer.isNotEmpty()) {
                append(manufacturer[0].let { if (it.isLowerCase()) it.titlecase() else it.toString() })
                append(manufacturer.substring(1))
            }
            append(' ').append(model)
        }.toString()
        if (hwv != null) {
            body.writeKey("hwv")
            body.writeString(hwv)
        }

        val sdkv = request.sdkInfo?.getSDKVersion()
        if (sdkv != null) {
            body.writeKey("sdkv")
            body.writeString(sdkv)
        }

        val appsid = appInfo.uid
        if (appsid != null) {
            body.writeKey("appsid")
            body.writeString(appsid)
        }

        body.end(3, 5, "}")

        return body.builder.toString()
    }

    override fun loadSignalData(signalData: String) {
        // Assigned before the base call, so any body built from that point on carries the start
        // time instead of 0.
        timestamp = request.startTime
        super.loadSignalData(signalData)
    }

    /**
     * Any status other than 200 is handed to the base class. For 200, the body is parsed as a JSON
     * object and its integer code selects the result; a missing code reads as 0 and falls to the
     * else branch. A body that is not a JSON object, or code 1 without bid_result, throws, and the
     * catch reports it as a BidException.
     */
    override fun parseResponse(response: HttpResponse) {
        if (response.statusCode() != 200) {
            super.parseResponse(response)
            return
        }
        try {
            val body = HttpBodyReader.readBody(response)
            if (body.isNullOrEmpty()) {
                MediationLog.log(this, "Bid Response with empty json body", 2)
                request.setResult(AdResult.NO_FILL)
                return
            }
            Logger.log(this, "Response", body)
            val json = JSONTokener(body).nextValue() as JSONObject
            when (json.optInt("code", 0)) {
                1 -> {
                    val bidResult = json.getJSONObject("bid_result")
                    val price = bidResult.optDouble("ecpm", 0.0)
                    val requestId = bidResult.optString("request_id")
                    val result = BidResult(bidResult, price = price,
                            requestId = requestId)
                    // The result is stored before the price and token checks, so it stays set even
                    // when the bid is then failed.
                    this.bidResult = result
                    // A price under 0.001, including the 0.0 used when ecpm is missing, fails with
                    // 9, and an empty token fails with 7. Only a bid that passes both checks
                    // reaches notifyReady.
                    if (result.price() < 0.001) {
                        fail(9)
                        return
                    }
                    if (result.token().isEmpty()) {
                        fail(7)
                        return
                    }
                    request.bidEcpm = result.price()
                    request.bidToken = result.token()
                    expireTime = System.currentTimeMillis() + 300_000 // 5 min valid
                    request.notifyReady(this, null)
                }
                // Codes 1001 through 1005 become an AdResult with code 10 and the reply's msg.
                // 1006 is a no-fill. Any other code, 0 included, becomes code 0 with msg.
                1001, 1002, 1003, 1004, 1005 -> {
                    request.setResult(AdResult(10, json.opt("msg")?.toString()))
                }
                1006 -> {
                    request.setResult(AdResult.NO_FILL)
                }
                else -> {
                    request.setResult(AdResult(0, json.opt("msg")?.toString()))
                }
            }
        } catch (e: Throwable) {
            request.setResult(BidException("Parse bid response failed", e))
        }
    }
}
