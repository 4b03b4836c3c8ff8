/*
 * Overrides only the protocol-free form, so the same three keys come out for every protocol.
 */
package com.lanrevo.mse.iot.msl.mock.telemetry

import com.lanrevo.mse.iot.coord.telemetry.MachineTelemetryPart

/**
 * Telemetry of a simulated machine: brand and machine id at top level, the data under "M".
 */
data class IotSdkMslTelemetryPart(
    override val brandId: Int,
    override val machineId: String,
    val telemetry: Map<String, Any>,
) : MachineTelemetryPart {
    /**
     * e.g. brand 3 and id "x" give {B=3, MID=x, M=telemetry}.
     */
    override fun toJSONObject(): Map<String, Any> = mapOf("B" to brandId, "MID" to machineId, "M" to telemetry)
}
