/*
 * Holds the ad type; BannerRequest fixes it to BANNER and adds a size.
 */
package com.velvovik.mediation.core

import com.velvovik.sdk.AdSize
import com.velvovik.sdk.AdType

open class AdRequest(val adType: AdType)

class BannerRequest(private val size: AdSize) : AdRequest(AdType.BANNER) {
    fun size() = size
}
