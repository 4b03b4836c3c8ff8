package com.lanrevo.mse.iot.core.models

/**
 * SDK version information reported as part of the gateway information
 */
data class SdkInformation(val sdkVersion: String) {

    /**
     * Declared before init so the SDKV entry can be stored during construction.
     */
    private val jsonMap: HashMap<String, Any> = HashMap()

    init {
        jsonMap["SDKV"] = sdkVersion
    }

    fun toJSONObject(): Map<String, Any?> = jsonMap

    companion object
}
