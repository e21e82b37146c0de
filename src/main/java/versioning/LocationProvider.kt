package versioning

object LocationProvider {
    fun sdkVersion(): String? = "16.0.0"
}
