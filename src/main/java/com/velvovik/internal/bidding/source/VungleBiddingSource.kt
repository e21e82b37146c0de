/*
 * Builds bid requests for one exchange by overriding BaseBiddingSource's JSON hooks for the native
 * impression, impression extension, user and app objects. Each hook writes into the JsonBuilder it
 * receives as a stream of begin, key, value and end calls, not as a tree. Every object or array a
 * hook opens must therefore be closed in reverse order within that hook. Consent and app details
 * come from Services, while appId and the account id come from the AdConfig.
 */
package com.velvovik.internal.bidding.source

import com.velvovik.internal.bidding.BaseBiddingSource
import com.velvovik.internal.content.AdConfig
import com.velvovik.internal.content.BidRequest
import com.velvovik.internal.JsonBuilder
import com.velvovik.internal.mediation.MediationData
import com.velvovik.internal.mediation.SdkInfoFactory
import com.velvovik.internal.services.Services
import com.velvovik.mediation.core.AdRequest

/**
 * Since + binds tighter than ?:, a configured "endpoint" is used unchanged, and the "EndPointID"
 * suffix is only joined to the built-in fallback URL.
 */
internal class VungleBiddingSource(
    data: MediationData,
    request: BidRequest,
    config: AdConfig
) : BaseBiddingSource(
    data,
    request,
    endpoint = config.getString("endpoint") ?: "https://rtb.ads.vungle.com/bid/t/" +
            (config.getString("EndPointID") ?: "YOUR_ENDPOINT_ID"),
    5
) {

    private val appId = config.appId
    /**
     * An absent "AccountID" becomes the empty string, which addApp uses to skip the whole
     * publisher object.
     */
    private val publisherId = config.getString("AccountID").orEmpty()

    init {
        // The mediation version parameter is put on the shared BidRequest once, when the source is
        // constructed.
        request.putParameter("cas_mediation_ver", "16.0.0")
    }

    override fun addNativeImp(request: AdRequest, imp: JsonBuilder) {
        imp.key("native")
        // This native object stays open until the final end call, so request, ver, api and battr
        // are all its members.
        imp.begin(3, "{")
        imp.key("request")
            .string(
                "{\"native\":{\"ver\":\"1.2\",\"context\":1,\"privacy\":1,\"eventtrackers\":[{\"event\":1,\"methods\":[1,2]}],\"assets\":[{\"id\":1,\"title\":{\"len\":140}},{\"id\":2,\"img\":{\"type\":1,\"hmin\":50,\"wmin\":50}},{\"id\":3,\"img\":{\"type\":3,\"hmin\":200,\"wmin\":200}},{\"id\":4,\"data\":{\"type\":1,\"len\":25}},{\"id\":5,\"data\":{\"type\":2,\"len\":140}},{\"id\":6,\"data\":{\"type\":3}},{\"id\":7,\"data\":{\"type\":4}},{\"id\":8,\"data\":{\"type\":6}},{\"id\":9,\"data\":{\"type\":11,\"len\":25}},{\"id\":10,\"data\":{\"type\":12,\"len\":25}},{\"id\":11,\"video\":{\"mimes\":[\"video\\/mp4\"],\"minduration\":0,\"maxduration\":60,\"protocols\":[2,3]}}]}}"
            )
        imp.key("ver").string("1.2")
        // api and battr are written before the native object's end, so moving them after that call
        // changes where they nest.
        imp.key("api")
        imp.begin(1, "[")
        imp.number(5)
        imp.end(1, 2, "]")
        imp.key("battr")
        imp.begin(1, "[")
        imp.number(5)
        imp.end(1, 2, "]")
        imp.end(3, 5, "}")
    }

    override fun addImpExt(imp: JsonBuilder) {
        super.addImpExt(imp)
        imp.key("displaymanager").string("Vungle")
        imp.key("displaymanagerver")
            .string(SdkInfoFactory.create(1).withDebug(true).getSDKVersion())
        // ext holds one nested object carrying bid_token, which is set to this source's current
        // signalData. The two end calls close the inner object and then the outer one.
        imp.key("ext")
        imp.begin(3, "{")
        imp.key("vungle")
        imp.begin(3, "{")
        imp.key("bid_token").string(signalData)
        imp.end(3, 5, "}")
        imp.end(3, 5, "}")
        if (request.adType.isBanner()) {
            // Empty video object for banner requests
            imp.key("video").begin(3, "{").end(3, 5, "}")
        }
    }

    override fun addUser(user: JsonBuilder) {
        super.addUser(user)
        val consent = Services.consentInfo
        // isSet is read once and gates both consent writes. With consent unset, the ext object is
        // still written but stays empty.
        val hasConsent = consent.isSet()
        if (hasConsent) consent.consentString()?.let { user.key("consent").string(it) }
        user.key("ext")
        user.begin(3, "{")
        // A true flag is sent as the string "1" and false as "0". A null flag writes no key.
        if (hasConsent) consent.getFlag(33)?.let { user.key("consent").string(if (it) "1" else "0") }
        user.end(3, 5, "}")
    }

    override fun addApp(app: JsonBuilder) {
        super.addApp(app)
        // The app id is written only when the config supplies a non-null appId.
        if (appId != null) {
            app.key("id")
            app.string(appId)
        }
        if (publisherId.isNotEmpty()) {
            app.key("publisher")
            app.begin(3, "{")
            app.key("id")
            app.string(publisherId)
            // The publisher name comes from Services.appInfo, not from the config, and is left out
            // when null.
            Services.appInfo.name?.let {
                app.key("name")
                app.string(it)
            }
            app.end(3, 5, "}")
        }
    }

}
