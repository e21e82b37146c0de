package com.velvovik.internal.services

/**
 * The consent and app details that the host app fills in.
 */
internal object Services {
    var consentInfo = ConsentInfo()
    var appInfo = AppInfo()
}

/**
 * The TCF consent string and the consent flags by id.
 */
internal class ConsentInfo(
    private val consentString: String? = null,
    private val flags: Map<Int, Boolean> = emptyMap()
) {
    fun consentString() = consentString
    fun getFlag(id: Int): Boolean? = flags[id]
    fun isSet() = flags.isNotEmpty()
}

internal class AppInfo(val id: String? = null, val name: String? = null)
