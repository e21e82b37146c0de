/*
 * Returns the SDK version as a fixed string that is never null.
 */
package versioning

object VersionProvider {
    fun sdkVersion(): String? = "16.0.0"
}
