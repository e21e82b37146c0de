/*
 * Builds this bidding source's request JSON by overriding the hooks of BaseBiddingSource. Each
 * add* method writes extra fields into the JsonBuilder it is given. applyBidResult copies fields
 * from the won bid onto the response request before deferring to the base. Rewarded ads get a
 * video impression plus rewarded-inventory ext, and other types get a banner impression. Every
 * open on a builder is matched by a close of the same bracket, so each hook leaves the builder at
 * the nesting depth it received.
 */
package com.velvovik.internal.bidding.source

import com.velvovik.internal.bidding.BaseBiddingSource
import com.velvovik.internal.bidding.BidParams
import com.velvovik.internal.content.AdConfig
import com.velvovik.internal.content.BidRequest
import com.velvovik.internal.JsonBuilder
import com.velvovik.internal.mediation.MediationData
import com.velvovik.internal.services.Services
import com.velvovik.mediation.core.AdRequest
import com.velvovik.mediation.core.BannerRequest
import com.velvovik.mediation.core.BidResponseRequest
import com.velvovik.sdk.AdType
import location.LocationProvider
import V5.p_2

/**
 * The endpoint comes from the config's "endpoint" string and falls back to DefaultEndpoint when
 * that is null; the trailing 5 is passed to the base constructor unchanged.
 */
internal class CasBiddingSource(
    data: MediationData,
    request: BidRequest,
    config: AdConfig
) : BaseBiddingSource(data, request, config.optString("endpoint") ?: DefaultEndpoint, 5) {

    override fun isAvailable(): Boolean {
        if (super.isAvailable()) {
            // The advertising-id check collapses into three states: '1' gives 1, a missing id or a
            // null result gives 0, and any other character gives 2.
            val doNotTrack = when (Services.advertisingId.value?.let { p_2.q1(it) }) {
                '1' -> 1
                null -> 0
                else -> 2
            }
            // State 0 defers to consent, so the source is available only when consent is not
            // limited; state 1 is always available and state 2 never is. For example, a present id
            // whose result is '0' maps to 2 and returns false whatever the consent.
            return if (doNotTrack == 0) {
                !Services.consentManager.isLimited()
            } else {
                doNotTrack == 1
            }
        }
        return false
    }

    override fun addNativeImp(request: AdRequest, imp: JsonBuilder) {
        // The native request goes out as a prebuilt escaped string rather than nested JSON, next
        // to its version and the shared api list.
        imp.key("native"); imp.open(3, "{")
        imp.key("request"); imp.stringValue(NativeRequestValue)
        imp.key("ver"); imp.stringValue("1.2")
        addApiFrameworks(imp)
        imp.close(3, 5, "}")
    }

    override fun addImpDisplay(imp: JsonBuilder) {
        super.addImpDisplay(imp)
        imp.key("displaymanager"); imp.stringValue("cas")
        // displaymanagerver is omitted when no version is reported.
        LocationProvider.version()?.let {
            imp.key("displaymanagerver"); imp.stringValue(it)
        }
        imp.key("clickbrowser"); imp.intValue(0)

        // Only rewarded ads flag the impression as rewarded inventory, under ext.prebid.
        if (data.adType == AdType.REWARDED) {
            imp.key("ext"); imp.open(3, "{")
            imp.key("prebid"); imp.open(3, "{")
            imp.key("is_rewarded_inventory"); imp.intValue(1)
            imp.close(3, 5, "}")
            imp.close(3, 5, "}")
        }
    }

    override fun addImpFormat(imp: JsonBuilder) {
        // Every impression, rewarded or not, is marked interstitial.
        imp.key("instl"); imp.intValue(1)
        // The secure value is read once and reused for the video, its companion and the banner
        // object.
        val secure = isSecure()

        if (data.adType == AdType.REWARDED) {
            imp.key("video"); imp.open(3, "{")
            imp.key("mimes"); imp.open(1, "[")
            for (mime in arrayOf("video/mp4", "video/3gpp", "video/webm", "video/mkv")) {
                imp.stringValue(mime)
            }
            imp.close(1, 2, "]")
            imp.key("protocols"); imp.open(1, "[")
            for (protocol in intArrayOf(2, 5)) {
                imp.intValue(protocol)
            }
            imp.close(1, 2, "]")

            BidParams.addPair(imp, "pos", 7, "placement", 5)
            BidParams.addPair(imp, "skip", 0, "playbackend", 1)

            imp.key("playbackmethod"); imp.open(1, "[")
            imp.intValue(1)
            imp.close(1, 2, "]")
            imp.key("linearity")
            imp.intValue(1)

            imp.key("delivery"); imp.open(1, "[")
            imp.intValue(3)
            imp.close(1, 2, "]")
            addSecure(secure, imp)

            imp.key("maxbitrate"); imp.intValue(2500)
            imp.key("minduration"); imp.intValue(5)
            imp.key("maxduration"); imp.intValue(60)

            imp.key("battr"); imp.open(1, "[")
            for (attribute in intArrayOf(1, 2, 3, 4, 5, 8, 9, 10, 12, 13, 14, 17, 16)) {
                imp.intValue(attribute)
            }
            imp.close(1, 2, "]")

            imp.key("companiontype"); imp.open(1, "[")
            for (type in intArrayOf(1, 2, 3)) {
                imp.intValue(type)
            }
            imp.close(1, 2, "]")
            // companionad holds a single companion object with its own id, pair, battr list and
            // secure flag.
            imp.key("companionad"); imp.open(1, "[")
            imp.open(3, "{")
            imp.key("id"); imp.stringValue("1")
            BidParams.addPair(imp, "pos", 7, "vcm", 1)
            imp.key("battr"); imp.open(1, "[")
            for (attribute in intArrayOf(1, 2, 6, 7)) {
                imp.intValue(attribute)
            }
            imp.close(1, 2, "]")
            addSecure(secure, imp)
            imp.close(3, 5, "}")
            imp.close(1, 2, "]")
            imp.close(3, 5, "}")
        } else {
            // Non-rewarded types get a banner whose format array has two objects, one written with
            // the secure flag false and one with true, followed by the actual secure value for the
            // banner itself.
            imp.key("banner"); imp.open(3, "{")
            imp.key("pos"); imp.intValue(7)
            imp.key("format"); imp.open(1, "[")

            imp.open(3, "{")
            addSecure(false, imp)
            imp.close(3, 5, "}")
            imp.open(3, "{")
            addSecure(true, imp)
            imp.close(3, 5, "}")

            imp.close(1, 2, "]")
            addSecure(secure, imp)
            addApiFrameworks(imp)
            imp.key("battr"); imp.open(1, "[")
            for (attribute in intArrayOf(1, 2, 3, 4, 5, 8, 9, 10, 12, 14, 17)) {
                imp.intValue(attribute)
            }
            imp.close(1, 2, "]")
            imp.close(3, 5, "}")
        }
    }

    override fun addUserData(user: JsonBuilder) {
        super.addUserData(user)
        val consent = Services.consentManager.consentString()
        // ext.consent is added only when a consent string exists; otherwise the user object
        // carries only what the base wrote.
        if (consent != null) {
            user.key("ext"); user.open(3, "{")
            user.key("consent").stringValue(consent)
            user.close(3, 5, "}")
        }
    }

    override fun addAppData(app: JsonBuilder) {
        super.addAppData(app)
        // ext.cas carries the version when one is reported, plus a fixed code.
        app.key("ext"); app.open(3, "{")
        app.key("cas"); app.open(3, "{")
        LocationProvider.version()?.let {
            app.key("ver"); app.stringValue(it)
        }
        app.key("code"); app.intValue(406600)
        app.close(3, 5, "}")
        app.close(3, 5, "}")

        // publisher is always opened, but id and name appear only when the app info supplies them,
        // so it can end up as an empty object.
        app.key("publisher"); app.open(3, "{")
        with(Services.appInfo) {
            appId?.let {
                app.key("id"); app.stringValue(it)
            }
            appName?.let {
                app.key("name"); app.stringValue(it)
            }
        }
        app.close(3, 5, "}")
    }

    override fun addBannerData(
        request: BannerRequest,
        banner: JsonBuilder
    ) {
        val size = request.getAdSize()
        addApiFrameworks(banner)
        banner.key("pos"); banner.intValue(1)
        banner.key("battr"); banner.open(1, "[")
        for (attribute in intArrayOf(3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15)) {
            banner.intValue(attribute)
        }
        banner.close(1, 2, "]")
        // A smart or adaptive size with a resolved adaptive size reports that size as w/h and
        // lists it first in format, then the nominal size. For example, an adaptive 360x60 over a
        // nominal 320x50 gives w=360, h=60 and format [360x60, 320x50].
        if (size.isSmartBanner || size.isAdaptiveBanner) {
            val adaptiveSize = size.getAdaptiveSize()
            if (adaptiveSize != null) {
                banner.key("w"); banner.intValue(adaptiveSize.width())
                banner.key("h"); banner.intValue(adaptiveSize.height())

                banner.key("format"); banner.open(1, "[")
                banner.open(3, "{")
                banner.key("w"); banner.intValue(adaptiveSize.width())
                banner.key("h"); banner.intValue(adaptiveSize.height())
                banner.close(3, 5, "}")
                banner.open(3, "{")
                banner.key("w"); banner.intValue(size.width())
                banner.key("h"); banner.intValue(size.height())
                banner.close(3, 5, "}")
                banner.close(1, 2, "]")
                // Returning here keeps the fallback below from writing w, h and format a second
                // time.
                return
            }
        }
        // This fallback is also reached when an adaptive size cannot be resolved; the nominal size
        // becomes both w/h and the single format entry.
        banner.key("w"); banner.intValue(size.width())
        banner.key("h"); banner.intValue(size.height())
        banner.key("format"); banner.open(1, "[")
        banner.open(3, "{")
        banner.key("w"); banner.intValue(size.width())
        banner.key("h"); banner.intValue(size.height())
        banner.close(3, 5, "}")
        banner.close(1, 2, "]")
    }

    override fun applyBidResult(
        request: BidResponseRequest,
        price: Double,
        statusCode: Int
    ) {
        // Bid fields are put on the request before super runs, so the base sees them. Nothing is
        // added when there is no bid result, and each part is skipped when its lookup returns
        // null.
        bidResult?.let {
            it.json()?.let { ext ->
                request.put("cas_exchange_w", ext.optInt("w"))
                request.put("cas_exchange_h", ext.optInt("h"))
            }
            // The loss URL is requested with the literal ${AUCTION_LOSS} placeholder and two zero
            // prices.
            it.getString("lurl", 0.0, 0.0, "\${AUCTION_LOSS}")?.let { url ->
                request.put("cas_loss_url", url)
            }
        }
        super.applyBidResult(request, price, statusCode)
    }

    companion object {

        /**
         * Used only when the config gives no endpoint.
         */
        private const val DefaultEndpoint = "https://ssp-eu.adserver.example"

        // Native request markup with the supported assets
        private const val NativeRequestValue = "{\"native\":{\"ver\":\"1.2\",\"context\":1," +
                "\"privacy\":1,\"eventtrackers\":[{\"event\":1,\"methods\":[1,2]}]," +
                "\"assets\":[{\"id\":1,\"title\":{\"len\":140}},{\"id\":2,\"img\":" +
                "{\"type\":1,\"hmin\":50,\"wmin\":50}},{\"id\":3,\"img\":{\"type\":3," +
                "\"hmin\":200,\"wmin\":200}},{\"id\":4,\"data\":{\"type\":1,\"len\":25}}," +
                "{\"id\":5,\"data\":{\"type\":2,\"len\":140}},{\"id\":6,\"data\":{\"type\":3}}," +
                "{\"id\":7,\"data\":{\"type\":4}},{\"id\":8,\"data\":{\"type\":6}},{\"id\":9," +
                "\"data\":{\"type\":11,\"len\":25}},{\"id\":10,\"data\":{\"type\":12,\"len\":25}}," +
                "{\"id\":11,\"video\":{\"mimes\":[\"video\\/mp4\"],\"minduration\":0," +
                "\"maxduration\":60,\"protocols\":[2,3]}}]}}"

        // Supported API frameworks
        @JvmStatic
        fun addApiFrameworks(json: JsonBuilder) {
            // Shared by the native impression, the banner impression and the banner data, so
            // changing this list changes all three.
            json.key("api")
            json.open(1, "[")
            for (framework in intArrayOf(3, 5, 6, 7)) {
                json.intValue(framework)
            }
            json.close(1, 2, "]")
        }
    }
}
