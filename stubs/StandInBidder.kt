// Stand-in for the ad networks' OpenRTB bid servers, on loopback, for the example and the tests.
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress

/**
 * Answers a POSTed bid request: 400 when it is not JSON with id and imp, 204 when imp[0].bidfloor
 * is above [cap], else one bid above the floor. It keeps the last request it read and the last bid it made.
 */
class StandInBidder(private val cap: Double = 10.0) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val url = "http://127.0.0.1:${server.address.port}/bid"
    var lastRequest: JSONObject? = null
        private set
    var lastAnswer: JSONObject? = null
        private set

    init {
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
        server.start()
    }

    private fun answer(exchange: HttpExchange) {
        val body = exchange.requestBody.bufferedReader().readText()
        println("stand-in bidder <- $body")
        val request = try {
            JSONObject(body).takeIf { it.has("id") && it.has("imp") }
        } catch (e: JSONException) {
            null
        }
        lastRequest = request
        val imp = request?.optJSONArray("imp")?.optJSONObject(0)
        val (status, answer) = when {
            request == null || imp == null -> 400 to "not an OpenRTB request"
            imp.optDouble("bidfloor", 0.0) > cap -> 204 to ""
            else -> 200 to bid(request, imp).also { lastAnswer = it }.toString()
        }
        println("stand-in bidder -> $status $answer")
        val bytes = answer.toByteArray()
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }

    private fun signalOf(request: JSONObject): String? =
        listOf("/imp/0/ext/vungle/bid_token", "/user/data/0/segment/0/signal")
            .firstNotNullOfOrNull { request.optQuery(it) as? String }

    private fun bid(request: JSONObject, imp: JSONObject): JSONObject {
        val id = request.optString("id")
        val signal = signalOf(request)
        val media = listOf("native", "banner", "video").firstOrNull { imp.has(it) } ?: "unknown"
        val bid = JSONObject()
            .put("id", "$id-1")
            .put("impid", imp.getString("id"))
            .put("price", imp.optDouble("bidfloor", 0.0) + 0.25)
            .put("adm", "<$media ad>")
        if (signal != null) bid.put("ext", JSONObject().put("signaldata", "signaldata-for-${signal.reversed()}"))
        return JSONObject()
            .put("id", id)
            .put("seatbid", JSONArray().put(JSONObject().put("bid", JSONArray().put(bid))))
    }

    override fun close() = server.stop(0)
}
