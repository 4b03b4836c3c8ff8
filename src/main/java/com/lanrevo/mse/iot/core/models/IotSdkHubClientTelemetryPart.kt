/*
 * Builds a telemetry part that describes this device as a gateway. It takes an identifier
 * generated from the context, the device model and the OS level, wraps them in gateway information
 * for the given protocol, and stores the result once as a map.
 */
package com.lanrevo.mse.iot.core.models

import android.content.Context
import android.os.Build

import com.lanrevo.mse.iot.commons.internal.utils.gatewayid.generator.factory.GateWayIdGeneratorFactory
import com.lanrevo.mse.iot.coord.telemetry.TelemetryPart
import com.lanrevo.mse.iot.coord.telemetry.TelemetryProtocol

data class IotSdkHubClientTelemetryPart(val context: Context, val protocol: TelemetryProtocol?) : TelemetryPart {

    /**
     * Initializers and init blocks run in declaration order, so this field and telemetryMap exist
     * before the init block fills the map.
     */
    private val gateWayInformation: GateWayInformation = this.createGateWayInformation(context)
    private val telemetryMap: MutableMap<String, Any> = HashMap()

    init {
        this.createGateWayInformation(context)
        buildTelemetry()
    }

    private fun createGateWayInformation(context: Context): GateWayInformation {
        val generator = GateWayIdGeneratorFactory.make(context)
        // The version pads the SDK level to three parts, so level 30 gives 30.0.0.
        return GateWayInformation(
                generator.gatewayId,
                Build.MODEL,
                "${Build.VERSION.SDK_INT}.0.0",
                SdkInformation("1.6.6"),
                protocol)
    }

    private fun buildTelemetry() {
        val temporalMap: MutableMap<String, Any?> = HashMap()
        // The stored map ends up as T to 1 and M to a map of GWI to the gateway map.
        temporalMap["GWI"] = this.gateWayInformation.toJSONObject()
        this.telemetryMap["T"] = MESSAGE_TYPE_VALUE
        this.telemetryMap["M"] = temporalMap
    }

    override fun toJSONObject(telemetryProtocol: TelemetryProtocol?): Map<String, Any> = this.telemetryMap

    companion object {
        const val MESSAGE_TYPE_VALUE: Int = 1
    }
}
