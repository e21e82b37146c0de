/*
 * Runs each bidding source end to end against a local StandInBidder. It checks the JSON each
 * source sent and what the source stored on the BidRequest. bid wires the request, source and
 * signal together, then calls requestBid on the test thread. sent and answered read the bidder's
 * last request and answer by JSON Pointer.
 */
package com.velvovik.internal.bidding.source

import com.velvovik.internal.content.AdConfig
import com.velvovik.internal.content.BidRequest
import com.velvovik.internal.mediation.MediationData
import com.velvovik.internal.services.AppInfo
import com.velvovik.internal.services.ConsentInfo
import com.velvovik.internal.services.Services
import org.json.JSONArray
import org.json.JSONObject
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import stubs.StandInBidder

class BiddingSourcesTest {
    /**
     * JUnit makes a new instance for each test method by default, so each test gets its own
     * server.
     */
    private val bidder = StandInBidder()

    /**
     * Services is global state, so every test starts from the same app and consent details.
     */
    @BeforeEach
    fun hostApp() {
        Services.appInfo = AppInfo("com.example.game", "Example Game")
        Services.consentInfo = ConsentInfo(TCF, mapOf(33 to true))
    }

    @AfterEach
    fun stopBidder() = bidder.close()

    /**
     * The signal is set only when it is non-null, so a test can reproduce a source that never got
     * one.
     */
    private fun bid(
        network: String,
        adType: String,
        signal: String? = "signal-1",
        floor: Double = 1.5,
        config: AdConfig = configFor(bidder)
    ): BidRequest {
        val request = BidRequest(adRequestOf(adType))
        val source = createSource(network, MediationData(floor), request, config)
        signal?.let { source.setSignalData(it) }
        source.requestBid()
        return request
    }

    /**
     * Throws NullPointerException when no parsable request reached the bidder.
     */
    private fun sent(pointer: String) = bidder.lastRequest!!.query(pointer)

    private fun answered(pointer: String) = bidder.lastAnswer!!.query(pointer)

    @Test
    fun vungleBannerBid() {
        val request = bid("vungle", "banner", signal = "vungle-token")

        assertEquals("vungle-token", sent("/imp/0/ext/vungle/bid_token"))
        assertTrue((sent("/imp/0/video") as JSONObject).isEmpty)
        assertEquals("example-app-id", sent("/app/id"))
        assertEquals("example-account", sent("/app/publisher/id"))
        assertEquals("Example Game", sent("/app/publisher/name"))
        assertEquals(TCF, sent("/user/consent"))
        assertEquals("1", sent("/user/ext/consent"))
        assertEquals("16.0.0", request.parameters["cas_mediation_ver"])
        // The bidder prices at the floor plus 0.25, so the default floor of 1.5 gives 1.75 here.
        assertEquals(answered("/seatbid/0/bid/0/price"), request.bidEcpm)
        assertEquals(answered("/seatbid/0/bid/0/adm"), request.bidToken)
        assertNull(request.noBidReason)
    }

    @Test
    fun yandexInterstitialBid() {
        val request = bid("yandex", "interstitial", signal = "yandex-signal")

        assertEquals("interstitial", sent("/imp/0/ext/ad_type"))
        assertEquals(1, sent("/imp/0/instl"))
        assertEquals(1, sent("/regs/ext/consent"))
        assertEquals(TCF, sent("/regs/ext/tcf_consent_string"))
        assertEquals("yandex-signal", sent("/user/data/0/segment/0/signal"))
        assertEquals(answered("/seatbid/0/bid/0/price"), request.bidEcpm)
        // The bidder puts the reversed signal into ext.signaldata, so this expects the payload to
        // come from ext rather than adm.
        assertEquals(answered("/seatbid/0/bid/0/ext/signaldata"), request.bidToken)
    }

    @Test
    fun ysoBidWithoutSignalIsStillSent() {
        val request = bid("yso", "rewarded", signal = null)

        // requestBid returns early when a required signal is missing, so this passes only if this
        // source does not require one; the signal is sent as JSON null.
        assertEquals(JSONObject.NULL, sent("/user/data/0/segment/0/signal"))
        val sdk = sent("/app/publisher/ext/installed_sdk") as JSONObject
        assertEquals("YSO_BIDDING", sdk.getString("id"))
        for (version in listOf("sdk_version", "adapter_version")) {
            // Both versions are expected as major 1, minor 2, micro 9.
            assertEquals(listOf(1, 2, 9), listOf("major", "minor", "micro").map { sdk.getJSONObject(version).getInt(it) })
        }
        assertEquals("cas_ai_mediation", sent("/imp/0/displaymanager"))
        assertEquals("16.0.0", sent("/imp/0/displaymanagerver"))
        assertEquals(answered("/seatbid/0/bid/0/adm"), request.bidToken)
    }

    @Test
    fun baseSendsNothingWithoutRequiredSignalAndReportsNoBidAndErrors() {
        val unsigned = bid("vungle", "banner", signal = null)
        assertEquals("No signal data", unsigned.noBidReason)
        // Null here means the source made no HTTP call.
        assertNull(bidder.lastRequest)

        // A floor of 50 is above the bidder's cap of 10, so the bidder answers 204 and no token is
        // stored.
        val aboveCap = bid("yandex", "rewarded", floor = 50.0)
        assertEquals("The network made no bid (HTTP 204)", aboveCap.noBidReason)
        assertNull(aboveCap.bidToken)

        // The stopped server accepts no connections, so the POST fails with an IOException.
        val closed = StandInBidder().apply { close() }
        val refused = bid("yso", "banner", config = AdConfig(null, mapOf("endpoint" to closed.url)))
        assertTrue(refused.noBidReason!!.startsWith("Error: connection failed"), refused.noBidReason)
    }

    @Test
    fun mediaFollowsTheAdType() {
        bid("yso", "banner")
        assertEquals(320, sent("/imp/0/banner/w"))
        assertEquals(50, sent("/imp/0/banner/h"))
        // The 320x50 size comes from adRequestOf, both directly and as the first format entry.
        assertEquals(320, sent("/imp/0/banner/format/0/w"))

        bid("yandex", "banner")
        // This source's banner must hold only w and h, with no format array.
        assertEquals(setOf("w", "h"), (sent("/imp/0/banner") as JSONObject).keySet())
        assertEquals("banner", sent("/imp/0/ext/ad_type"))

        for ((adType, name) in listOf("rewarded" to "rewarded", "app_open" to "appopenad")) {
            bid("yandex", adType)
            // Rewarded and app-open ads are expected with instl 0 here, unlike the base default of
            // 1.
            assertEquals(0, sent("/imp/0/instl"))
            assertEquals(name, sent("/imp/0/ext/ad_type"))
        }
        bid("yandex", "native")
        assertEquals("native", sent("/imp/0/ext/ad_type"))

        bid("vungle", "native")
        val native = sent("/imp/0/native") as JSONObject
        // The native request is a string value, so it is parsed again before its assets are read.
        val nativeRequest = JSONObject(native.getString("request"))
        assertEquals(11, nativeRequest.getJSONObject("native").getJSONArray("assets").length())
        assertEquals("video/mp4", nativeRequest.query("/native/assets/10/video/mimes/0"))
        assertEquals(JSONArray("[5]").toString(), native.getJSONArray("api").toString())
        assertEquals(JSONArray("[5]").toString(), native.getJSONArray("battr").toString())
        // api belongs on the native object, not on the impression.
        assertFalse((sent("/imp/0") as JSONObject).has("api"))
    }

    @Test
    fun consentUnsetAgainstSet() {
        // A consent string with no flags makes isSet false, while the string itself is still
        // present.
        Services.consentInfo = ConsentInfo(TCF)

        bid("vungle", "banner")
        assertTrue((sent("/user/ext") as JSONObject).isEmpty)
        assertFalse((sent("/user") as JSONObject).has("consent"))

        bid("yandex", "interstitial")
        assertEquals(TCF, sent("/regs/ext/tcf_consent_string"))
        assertFalse((sent("/regs/ext") as JSONObject).has("consent"))
    }

    private companion object {
        const val TCF = "CPtestTcfConsentString"
    }
}
