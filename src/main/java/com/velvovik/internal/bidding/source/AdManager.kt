package com.velvovik.internal.bidding.source

internal object AdManager {
    private val start = System.nanoTime()

    /**
     * Milliseconds since the SDK's clock started.
     */
    fun now() = (System.nanoTime() - start) / 1_000_000
}
