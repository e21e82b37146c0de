/*
 * Builds the bid request body for one auction endpoint by overriding the JSON-writing hooks of
 * BaseBiddingSource. Each hook first lets the base class write its fields, then appends its own
 * keys to the same JsonBuilder. The companion assembles the endpoint URL before the instance
 * exists, and that step can rewrite config.appId, the config's token and the shared
 * BidCredentials.publisherId. The sdkInfo kind decides which display manager name the impression
 * carries, and the app object repeats the publisher id from the URL. Each begin call on a builder
 * is closed by a matching end in reverse order, so the emitted JSON stays balanced.
 */
package com.velvovik.internal.bidding.source

import com.velvovik.internal.JsonBuilder
import com.velvovik.internal.bidding.BaseBiddingSource
import com.velvovik.internal.bidding.writeParams
import com.velvovik.internal.content.AdConfig
import com.velvovik.internal.content.BidRequest
import com.velvovik.internal.mediation.MediationData
import com.velvovik.internal.services.Services
import com.velvovik.mediation.bidding.BidResult
import com.velvovik.mediation.core.BannerRequest

/**
 * The endpoint is resolved once, at construction. resolveEndpoint leaves the publisher id of the
 * URL in config.appId, which this instance keeps for writeApp.
 */
internal class KidozBidRequest(data: MediationData, request: BidRequest, config: AdConfig) :
    BaseBiddingSource(data, request, resolveEndpoint(config), 5) {

    /**
     * Supertype constructor arguments are evaluated before property initializers run, so this
     * reads appId after resolveEndpoint has had its chance to replace an empty one.
     */
    private val publisherId = config.appId

    /**
     * Returns the response body unchanged, so whatever the base class does with this hook's result
     * sees the raw text.
     */
    override fun transformBody(bid: BidResult, body: String): String {
        return body
    }

    override fun writeImpExt(imp: JsonBuilder) {
        super.writeImpExt(imp)
        // The display manager keys are written only when the request carries sdkInfo.
        // displaymanagerver is also skipped when getSDKVersion returns null, and displaymanager is
        // still written in that case.
        request.sdkInfo?.let { sdkInfo ->
            // kind 2 is the Kidoz platform
            val sdkName = if (sdkInfo.config.kind == 2) {
                "kidoz-sdk"
            } else {
                "prado-sdk"
            }
            imp.writeKey("displaymanager")
            imp.writeString(sdkName)

            sdkInfo.getSDKVersion()?.let {
                imp.writeKey("displaymanagerver")
                imp.writeString(it)
            }
        }
    }

    /**
     * Writes instl, then a banner object and a video object into the impression. isVideoAllowed is
     * read once and passed to every writeFormat call, so the banner, its format entry, the video
     * object and the companion all use the same answer.
     */
    override fun writeImpMedia(imp: JsonBuilder) {
        val instl = 1
        imp.writeKey("instl")
        imp.writeInt(instl)

        val isVideo = isVideoAllowed()

        val bannerFormats = arrayOf(
            "image/jpg",
            "image/gif",
            "text/html"
        )
        imp.writeKey("banner")
        // The banner object stays open until after pos, api and vcm. The format array written
        // between holds exactly one object, whose fields come from writeFormat.
        imp.begin(3, "{")
        imp.writeKey("mimes")
        imp.begin(1, "[")
        for (format in bannerFormats) {
            imp.writeString(format)
        }
        imp.end(1, 2, "]")
        writeFormat(isVideo, imp)

            imp.writeKey("format")
            imp.begin(1, "[")
            run {
                imp.begin(3, "{")
                writeFormat(isVideo, imp)
                imp.end(3, 5, "}")
            }
            imp.end(1, 2, "]")


        imp.writeKey("pos")
        val posInterstitialScreen = 7
        imp.writeInt(posInterstitialScreen)

        val apiFrameworksBanner = intArrayOf(5, 6, 7)
        imp.writeKey("api")
        imp.begin(1, "[")
        for (api in apiFrameworksBanner) {
            imp.writeInt(api)
        }
        imp.end(1, 2, "]")

        val vcmEnabled = 1
        imp.writeKey("vcm")
        imp.writeInt(vcmEnabled)
        imp.end(3, 5, "}")

        val mimes = arrayOf(
            "video/mp4"
        )

        imp.writeKey("video")
        // The video object is not closed until the last line of this method, so companionad below
        // is written inside video rather than beside it.
        imp.begin(3, "{")
        imp.writeKey("mimes")
        imp.begin(1, "[")
        for (mime in mimes) {
            imp.writeString(mime)
        }
        imp.end(1, 2, "]")
        writeFormat(isVideo, imp)

        val minDuration = 5
        imp.writeKey("minduration")
        imp.writeInt(minDuration)

        val videoDurationMax = 120
        imp.writeKey("maxduration")
        imp.writeInt(videoDurationMax)

        val linear = 1
        imp.writeKey("linearity")
        imp.writeInt(linear)

        val boxingAllowed = 1
        imp.writeKey("boxingallowed")
        imp.writeInt(boxingAllowed)

        val sequence = 1
        imp.writeKey("sequence")
        imp.writeInt(sequence)

        val skip = 1 // skippable
        imp.writeKey("skip")
        imp.writeInt(skip)

        val pos = 7 //interstitialScreen
        imp.writeKey("pos")
        imp.writeInt(pos)

        val placementType = 5 //fullscreen
        imp.writeKey("placement")
        imp.writeInt(placementType)

        val protocols = intArrayOf(2,
            5,
            3,
            6, /* VAST_3_0_WRAPPER */
            7, /* VAST_4_0 */
            8  /* VAST_4_0_WRAPPER */)
        imp.writeKey("protocols")
        imp.begin(1, "[")
        for (protocol in protocols) {
            imp.writeInt(protocol)
        }
        imp.end(1, 2, "]")

        val delivery = intArrayOf(1)/* STREAMING */
        imp.writeKey("delivery")
        imp.begin(1, "[")
        for (method in delivery) {
            imp.writeInt(method)
        }
        imp.end(1, 2, "]")

        val playback = intArrayOf(
            1,
            2)
        imp.writeKey("playbackmethod")
        imp.begin(1, "[")
        for (method in playback) {
            imp.writeInt(method)
        }
        imp.end(1, 2, "]")

        val apiFrameworks = intArrayOf(7/* OMID_1 */)
        imp.writeKey("api")
        imp.begin(1, "[")
        for (api in apiFrameworks) {
            imp.writeInt(api)
        }
        imp.end(1, 2, "]")

        val companiontype = intArrayOf(1/* Static */,
            2 /* HTML */)
        imp.writeKey("companiontype")
        imp.begin(1, "[")
        for (type in companiontype) {
            imp.writeInt(type)
        }
        imp.end(1, 2, "]")

        val battr = intArrayOf(
            1,  /* audio ad */
            3,
            5,
            8,
            9,
            13
        )
        imp.writeKey("battr")
        imp.begin(1, "[")
        for (attr in battr) {
            imp.writeInt(attr)
        }
        imp.end(1, 2, "]")

        val companionad = true
        // The array holds one companion object with id "1". It carries its own api and battr lists
        // plus the same writeFormat output as the banner, both directly and inside a one-entry
        // format array.
        if (companionad) {
            imp.writeKey("companionad")
            imp.begin(1, "[")
                imp.begin(3, "{")
                imp.writeKey("id")
                imp.writeString("1")
            writeParams(imp, "pos", 7, "vcm", 1)

                val apiFrameworks1 = intArrayOf(5, 6, 7)
                imp.writeKey("api")
                imp.begin(1, "[")
                for (api in apiFrameworks1) {
                    imp.writeInt(api)
                }
                imp.end(1, 2, "]")

                val battr1 = intArrayOf(
                    1,  /* audio ad */
                    3,
                    5,
                    6,
                    8,
                    9,
                )
                imp.writeKey("battr")
                imp.begin(1, "[")
                for (attr in battr1) {
                    imp.writeInt(attr)
                }
                imp.end(1, 2, "]")

                writeFormat(isVideo, imp)

                imp.writeKey("format")
                imp.begin(1, "[")
                    imp.begin(3, "{")
                    writeFormat(isVideo, imp)
                    imp.end(3, 5, "}")
                imp.end(1, 2, "]")
            // These close the companion object and then the companionad array. The end that
            // follows closes the video object opened above.
            imp.end(3, 5, "}")
            imp.end(1, 2, "]")
        }
        imp.end(3, 5, "}")
    }

    /**
     * Appends an ext object after the base fields. placementType is the lowercased placement name
     * of the ad type. buyer_generated_request_data is always written, and it is an empty object
     * when sdkToken is null.
     */
    override fun writeBidExt(body: JsonBuilder) {
        super.writeBidExt(body)

        body.writeKey("ext")
        body.begin(3, "{")

            request.adType.placement().lowercase()?.let {
                body.writeKey("placementType")
                body.writeString(it)
            }

            body.writeKey("buyer_generated_request_data")
            body.begin(3, "{")

            sdkToken?.let {
                body.writeKey("data")
                body.writeString(it)
            }

            body.end(3, 5, "}")
        body.end(3, 5, "}")
    }

    /**
     * Writes consent after the base user fields. A stored consent string is used as it is. Without
     * one, the value is "1" only when getConsent(33) returns true, and "0" when it returns false
     * or null.
     */
    override fun writeUser(user: JsonBuilder) {
        super.writeUser(user)
        val consentInfo = Services.consentInfo
        val consent = consentInfo.consentString()
            ?: if (consentInfo.getConsent(33) == true) "1" else "0"
        user.writeKey("consent")
        user.writeString(consent)
    }

    override fun writeApp(app: JsonBuilder) {
        super.writeApp(app)

        // The publisher object is always present. It is empty when publisherId is null. The id
        // is the one in this instance's endpoint URL, not the one of a later instance.
        app.writeKey("publisher")
        app.begin(3, "{")
            publisherId?.let {
                app.writeKey("id")
                app.writeString(it)
            }
        app.end(3, 5, "}")
    }

    /**
     * Appends api and battr arrays after the base banner fields. This battr list has ten entries,
     * more than either six-entry list written in writeImpMedia.
     */
    override fun writeBanner(request: BannerRequest, banner: JsonBuilder) {
        super.writeBanner(request, banner)

        val apiFrameworks = intArrayOf(5, 6, 7)
        banner.writeKey("api")
        banner.begin(1, "[")
        for (api in apiFrameworks) {
            banner.writeInt(api)
        }
        banner.end(1, 2, "]")

        val battr = intArrayOf(
            1,  /* audio ad */
            2,
            3,
            5,
            6,
            8,
            9,
            13,
            14,
            17
        )
        banner.writeKey("battr")
        banner.begin(1, "[")
        for (attr in battr) {
            banner.writeInt(attr)
        }
        banner.end(1, 2, "]")
    }

    companion object {

        /**
         * Runs inside the supertype constructor call, before any field of the instance exists. It
         * appends publisher_id and access_token with '&', so the endpoint must already have a
         * query part. Example: for an endpoint ending in "?src=x", appId "123" and token "abc",
         * the result ends in "?src=x&publisher_id=123&access_token=abc".
         * BidCredentials.publisherId is overwritten on every call, so it holds the id of the most
         * recently built instance.
         */
        private fun resolveEndpoint(config: AdConfig): String {
            val endpoint = config.getString("endpoint")
                ?: "https://p.kidoz.net/openrtb2/auction?src=casai"
            val appId = config.appId.also { publisherId ->
                BidCredentials.publisherId = publisherId
            }
            var token = config.getString("token")
            // If either value is missing, both are replaced by values chosen on config.kind: appId
            // "123" with no token still yields the kind-specific publisher id. Both replacements
            // are written back into config, so later reads of appId and token see them.
            if (appId.isEmpty() || token.isNullOrEmpty()) {
                // kind 2 is the Kidoz platform
                if (config.kind == 2) {
                    BidCredentials.publisherId = "YOUR_KIDOZ_PUBLISHER_ID"
                    token = "YOUR_KIDOZ_ACCESS_TOKEN"
                } else {
                    BidCredentials.publisherId = "YOUR_PRADO_PUBLISHER_ID"
                    token = "YOUR_PRADO_ACCESS_TOKEN"
                }
                config.appId = BidCredentials.publisherId
                config.putString("token", token)
            }

            return "$endpoint&publisher_id=${BidCredentials.publisherId}&access_token=$token"
        }
    }
}
