/*
 * Holds a gateway's identifier, model and version plus SDK information. It rejects over-long
 * values when constructed. It then builds, once, a key/value map for telemetry whose key names and
 * SDK shape depend on the protocol passed in.
 */
package com.lanrevo.mse.iot.core.models

import com.lanrevo.mse.iot.commons.internal.buildMaxSizeErrorMessage
import com.lanrevo.mse.iot.coord.telemetry.TelemetryProtocol

data class GateWayInformation(val gateWayId: String,
                              val gateWayModel: String,
                              val gateWayVersion: String,
                              val sdkInformation: SdkInformation,
                              val protocolVersion: TelemetryProtocol?) {

    private val jsonMap: MutableMap<String, Any> = HashMap()

    /**
     * Validation runs before the map is filled, so an over-long value throws
     * IllegalArgumentException and no instance is created.
     */
    init {
        this.validateSizes()
        populateJsonMap(protocolVersion)
    }

    private fun validateSizes() {
        require(this.gateWayId.length <= GWID_MAX_SIZE) { "gatewayIdentifier".buildMaxSizeErrorMessage(GWID_MAX_SIZE) }
        require(this.gateWayModel.length <= GWMOD_MAX_SIZE) { "gatewayModel".buildMaxSizeErrorMessage(GWMOD_MAX_SIZE) }
        require(this.gateWayVersion.length <= GWV_MAX_SIZE) { "gatewayVersion".buildMaxSizeErrorMessage(GWV_MAX_SIZE) }
    }

    private fun populateJsonMap(protocol: TelemetryProtocol?) {
        // For v5 the model key is MOD and SDK is the bare version string; for any other protocol,
        // including null, it is GWMOD with a nested map of SDKV to the version.
        val gwmodKey = if (protocol == TelemetryProtocol.v5) "MOD" else "GWMOD"
        val sdkInfo: Any = if (protocol == TelemetryProtocol.v5) sdkInformation.sdkVersion else sdkInformation.toJSONObject()

        with(this.jsonMap) {
                put("GWID", gateWayId)
                put(gwmodKey, gateWayModel)
                put("GWV", gateWayVersion)
                put("SDK", sdkInfo)
            }
        }

        fun toJSONObject(): Map<String, Any> {
        return this.jsonMap
    }

    companion object {
        const val GWID_MAX_SIZE = 255L
        const val GWMOD_MAX_SIZE = 255L
        const val GWV_MAX_SIZE = 50L
    }
}
