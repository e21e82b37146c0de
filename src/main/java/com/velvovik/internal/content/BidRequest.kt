package com.velvovik.internal.content

import com.velvovik.mediation.core.AdRequest

/**
 * The ad request being bid, the parameters that go with the bid to the network's SDK, and the
 * outcome: the price and payload of the bid, or the reason there is none.
 */
internal class BidRequest(val adRequest: AdRequest) {
    val adType get() = adRequest.adType
    val parameters = mutableMapOf<String, String>()
    var bidEcpm = 0.0
    var bidToken: String? = null
    var noBidReason: String? = null

    fun putParameter(key: String, value: String) {
        parameters[key] = value
    }
}
