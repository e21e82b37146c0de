/*
 * Builds bid requests for a third exchange that reports no need for a signal. setSignalData stamps
 * the time a signal arrives in signalTime, and addUser sends that time along with the signal as
 * string fields. addApp writes an installed_sdk descriptor. Its SDK and adapter versions are split
 * by addSdkVersion into major, minor and micro numbers. Consent handling in addRegsExt follows the
 * same pattern as the user and app hooks, with Services as the source.
 */
package com.velvovik.internal.bidding.source

import com.velvovik.internal.bidding.BaseBiddingSource
import com.velvovik.internal.content.AdConfig
import com.velvovik.internal.content.BidRequest
import com.velvovik.internal.JsonBuilder
import com.velvovik.internal.mediation.MediationData
import com.velvovik.internal.mediation.SdkInfoFactory
import com.velvovik.internal.services.Services
import versioning.VersionProvider

internal class YsoBiddingSource(
    data: MediationData,
    request: BidRequest,
    config: AdConfig
) : BaseBiddingSource(
    data,
    request,
    endpoint = config.getString("endpoint") ?: "https://dsp.ysonetwork.com/rtb/v2.5.0/bid/bid-request",
    5
) {

    override fun isSignalRequired(): Boolean {
        // Tells the base class that bidding does not need signal data.
        return false
    }

    /**
     * signalTime keeps this initial value until setSignalData runs, so a request built before any
     * signal sends 42.
     */
    private var signalTime = 42

    override fun setSignalData(signalData: String) {
        // The time is recorded before the call to super, so it is stamped whenever a signal is
        // stored through this source.
        signalTime = AdManager.now().toInt()
        super.setSignalData(signalData)
    }

    override fun addImpExt(imp: JsonBuilder) {
        super.addImpExt(imp)
        imp.key("displaymanager")
        imp.string("cas_ai_mediation")
        // displaymanagerver is left out when VersionProvider.sdkVersion returns null.
        VersionProvider.sdkVersion()?.let {
            imp.key("displaymanagerver")
            imp.string(it)
        }
    }

    override fun addRegsExt(regsExt: JsonBuilder) {
        val consent = Services.consentInfo
        if (consent.isSet())
            // The flag needs isSet to be true, but tcf_consent_string below is written whenever a
            // consent string exists.
            consent.getFlag(33)?.let { regsExt.key("consent").number(if (it) 1 else 0) }
        consent.consentString()?.let {
            regsExt.key("tcf_consent_string")
            regsExt.string(it)
        }
    }

    override fun addUser(user: JsonBuilder) {
        super.addUser(user)
        user.key("data")
        user.begin(1, "[")
        user.begin(3, "{")
        user.key("id").string("1")
        user.key("name").string("Publisher Passed")
        user.key("segment")
        user.begin(1, "[")
        user.begin(3, "{")
        // is_cached and signal_collection_time_ms are sent as JSON strings, not as a boolean or a
        // number.
        user.key("is_cached").string("false")
        user.key("signal").string(signalData)
        user.key("signal_collection_time_ms").string(signalTime.toString())
        user.end(3, 5, "}")
        user.end(1, 2, "]")
        user.end(3, 5, "}")
        user.end(1, 2, "]")
    }

    override fun addApp(app: JsonBuilder) {
        super.addApp(app)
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
        // publisher, ext and installed_sdk are nested here and closed by the three end calls at
        // the bottom, innermost first.
        app.key("ext")
        app.begin(3, "{")
        app.key("installed_sdk")
        app.begin(3, "{")
        app.key("id")
        app.string("YSO_BIDDING")
        // The SDK version and the adapter version each become a {major, minor, micro} object under
        // their own key.
        val sdk = SdkInfoFactory.create(25).withDebug(true)
        addSdkVersion(app.key("sdk_version"), sdk.getSDKVersion())
        addSdkVersion(app.key("adapter_version"), sdk.getAdapterVersion())
        app.end(3, 5, "}")
        app.end(3, 5, "}")
        app.end(3, 5, "}")
    }

    private fun addSdkVersion(builder: JsonBuilder, version: String) {
        builder.begin(3, "{")
        val parts = version.split('.')
        val keys = arrayOf("major", "minor", "micro")
        var i = 0
        var partIndex = 0

        while (i < 3) {
            val key = keys[i++]

            builder.key(key)
            // Missing or non-numeric parts are written as 0
            val number = try {
                // partIndex advances before toInt runs, so a failed parse still moves on to the
                // next part. An index past the end throws, and the catch turns that into 0 as
                // well.
                parts[partIndex++].toInt()
            } catch (e: Throwable) {
                0
            }
            builder.number(number)
        }
        builder.end(3, 5, "}")
    }

}
