package com.velvovik.mediation.bidding

import org.json.JSONObject

/**
 * One bid of a network's OpenRTB response.
 */
class BidResult(private val json: JSONObject) {
    val price get() = json.optDouble("price")

    fun json() = json
}
