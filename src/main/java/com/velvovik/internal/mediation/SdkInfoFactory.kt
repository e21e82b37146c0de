/*
 * Maps network ids to SDK and adapter version pairs; withDebug returns a new SdkInfo rather than
 * changing this one.
 */
package com.velvovik.internal.mediation

/**
 * The SDK and adapter versions of a network's adapter.
 */
internal class SdkInfo(
    private val sdkVersion: String,
    private val adapterVersion: String,
    private val debug: Boolean = false
) {
    fun getSDKVersion() = sdkVersion
    fun getAdapterVersion() = adapterVersion
    fun withDebug(debug: Boolean) = SdkInfo(sdkVersion, adapterVersion, debug)
}

internal object SdkInfoFactory {
    private val adapters = mapOf(
        1 to SdkInfo("7.4.3", "7.4.3.0"),
        25 to SdkInfo("1.2.9", "1.2.9.1")
    )

    /**
     * getValue throws NoSuchElementException for any id other than 1 or 25.
     */
    fun create(networkId: Int): SdkInfo = adapters.getValue(networkId)
}
