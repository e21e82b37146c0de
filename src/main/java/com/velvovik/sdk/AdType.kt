/*
 * Lists the ad formats; isBanner is true only for BANNER.
 */
package com.velvovik.sdk

enum class AdType {
    BANNER, INTERSTITIAL, REWARDED, APP_OPEN, NATIVE;

    fun isBanner() = this == BANNER
}
