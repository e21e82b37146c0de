/*
 * Builds bid requests for a second exchange by overriding BaseBiddingSource hooks for the
 * impression extension, the instl flag, the regs extension, user, app and banner size. A bid's
 * signal is read back from its ext.signaldata. The current signalData is sent under
 * user.data[0].segment[0].signal. Native impressions get no extra fields.
 */
package com.velvovik.internal.bidding.source

import com.velvovik.internal.bidding.BaseBiddingSource
import com.velvovik.internal.content.AdConfig
import com.velvovik.internal.content.BidRequest
import com.velvovik.internal.JsonBuilder
import com.velvovik.internal.mediation.MediationData
import com.velvovik.internal.services.Services
import com.velvovik.mediation.bidding.BidResult
import com.velvovik.mediation.core.AdRequest
import com.velvovik.mediation.core.BannerRequest
import com.velvovik.sdk.AdType

internal class YandexBiddingSource(
    data: MediationData,
    request: BidRequest,
    config: AdConfig
) : BaseBiddingSource(
    data,
    request,
    endpoint = config.getString("endpoint") ?: "https://mobile.yandexadexchange.net/openbidding?ssp-id=YOUR_SSP_ID",
    5
) {

    override fun addNativeImp(request: AdRequest, imp: JsonBuilder) {
        // Adds no native fields
    }

    override fun getSignalData(bid: BidResult): String? {
        // Each step is null-safe, so a bid with no JSON, no ext object or no signaldata yields
        // null. A non-string value is turned into text by toString, so the number 7 becomes "7".
        return bid.json()?.optJSONObject("ext")?.opt("signaldata")?.toString()
    }

    override fun addImpExt(imp: JsonBuilder) {
        super.addImpExt(imp)
        imp.key("ext")
        imp.begin(3, "{")
        // The banner check runs first. The mapping covers only non-banner types, and any other
        // type sends an empty ad_type.
        val adType = if (request.adType.isBanner()) {
            "banner"
        } else {
            // For example, AdType.APP_OPEN is sent as "appopenad" and AdType.REWARDED as
            // "rewarded".
            when (request.adType) {
                AdType.INTERSTITIAL -> "interstitial"
                AdType.REWARDED -> "rewarded"
                AdType.APP_OPEN -> "appopenad"
                AdType.NATIVE -> "native"
                else -> ""
            }
        }
        imp.key("ad_type")
        imp.string(adType)
        imp.end(3, 5, "}")
    }

    override fun addInstl(imp: JsonBuilder) {
        imp.key("instl")
        // instl is 1 only for AdType.INTERSTITIAL. Rewarded, app-open and all other types send 0.
        imp.number(if (request.adType == AdType.INTERSTITIAL) 1 else 0)
    }

    override fun addRegsExt(regsExt: JsonBuilder) {
        val consent = Services.consentInfo
        // The numeric consent flag needs isSet to be true, while tcf_consent_string below is
        // written whenever consentString returns non-null.
        if (consent.isSet()) consent.getFlag(33)?.let { regsExt.key("consent").number(if (it) 1 else 0) }
        consent.consentString()?.let {
            regsExt.key("tcf_consent_string")
            regsExt.string(it)
        }
    }

    override fun addUser(user: JsonBuilder) {
        super.addUser(user)
        // data is an array holding one object, and that object's segment array holds one object
        // with the signal. The four begin calls and four end calls must stay paired in reverse
        // order.
        user.key("data")
        user.begin(1, "[")
        user.begin(3, "{")
        user.key("segment")
        user.begin(1, "[")
        user.begin(3, "{")
        user.key("signal").string(signalData)
        user.end(3, 5, "}")
        user.end(1, 2, "]")
        user.end(3, 5, "}")
        user.end(1, 2, "]")
    }

    override fun addApp(app: JsonBuilder) {
        super.addApp(app)
        // The publisher object is always written, and it stays empty when appInfo has neither an
        // id nor a name.
        app.key("publisher")
        app.begin(3, "{")
        val info = Services.appInfo
        info.id?.let {
            app.key("id")
            app.string(it)
        }
        info.name?.let {
            app.key("name")
            app.string(it)
        }
        app.end(3, 5, "}")
    }

    override fun addBannerSize(request: BannerRequest, banner: JsonBuilder) {
        // w and h are plain numbers taken straight from the requested banner size.
        banner.key("w")
        banner.number(request.size().width())
        banner.key("h")
        banner.number(request.size().height())
    }
}
