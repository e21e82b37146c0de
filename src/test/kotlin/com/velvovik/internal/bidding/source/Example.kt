/*
 * Runs a single bid from the command line with the same helpers the tests use. It prints the
 * request the local bidder received, then either the no-bid reason or the price, payload and
 * parameters. The helpers below build the AdRequest from a type name, point an AdConfig at the
 * bidder, and pick the source for a network key.
 */
package com.velvovik.internal.bidding.source

import com.velvovik.internal.bidding.BaseBiddingSource
import com.velvovik.internal.content.AdConfig
import com.velvovik.internal.content.BidRequest
import com.velvovik.internal.mediation.MediationData
import com.velvovik.internal.services.AppInfo
import com.velvovik.internal.services.ConsentInfo
import com.velvovik.internal.services.Services
import com.velvovik.mediation.core.AdRequest
import com.velvovik.mediation.core.BannerRequest
import com.velvovik.sdk.AdSize
import com.velvovik.sdk.AdType
import stubs.StandInBidder

/**
 * Runs one bid against the stand-in bidder, as the mediation would: network adType floor [signal].
 */
fun main(args: Array<String>) {
    require(args.size in 3..4) { "Usage: vungle|yandex|yso banner|interstitial|rewarded|app_open|native floor [signal]" }
    Services.appInfo = AppInfo("com.example.game", "Example Game")
    Services.consentInfo = ConsentInfo("CPexampleTcfConsentString", mapOf(33 to true))
    // use stops the server even when the bid throws.
    StandInBidder().use { bidder ->
        val request = BidRequest(adRequestOf(args[1]))
        val source = createSource(args[0], MediationData(args[2].toDouble()), request, configFor(bidder))
        args.getOrNull(3)?.let { source.setSignalData(it) }
        source.requestBid()
        println("Request sent: " + (bidder.lastRequest?.toString(2) ?: "none"))
        if (request.noBidReason != null) {
            println("No bid: ${request.noBidReason}")
        } else {
            println("Price: ${request.bidEcpm}\nPayload: ${request.bidToken}\nParameters: ${request.parameters}")
        }
    }
}

internal fun configFor(bidder: StandInBidder) =
    AdConfig("example-app-id", mapOf("endpoint" to bidder.url, "AccountID" to "example-account"))

internal fun adRequestOf(adType: String): AdRequest {
    // Names are upper-cased, so "app_open" becomes APP_OPEN; an unknown name throws
    // IllegalArgumentException.
    val type = AdType.valueOf(adType.uppercase())
    // Every banner gets a fixed 320x50 size.
    return if (type.isBanner()) BannerRequest(AdSize(320, 50)) else AdRequest(type)
}

internal fun createSource(network: String, data: MediationData, request: BidRequest, config: AdConfig): BaseBiddingSource =
    when (network) {
        "vungle" -> VungleBiddingSource(data, request, config)
        "yandex" -> YandexBiddingSource(data, request, config)
        "yso" -> YsoBiddingSource(data, request, config)
        else -> throw IllegalArgumentException("Unknown network $network")
    }
