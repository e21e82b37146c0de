package com.velvovik.internal.content

/**
 * The network's settings: its app id and the keys its bidding source reads, such as "endpoint".
 */
internal class AdConfig(val appId: String?, private val values: Map<String, String>) {
    fun getString(key: String): String? = values[key]
}
