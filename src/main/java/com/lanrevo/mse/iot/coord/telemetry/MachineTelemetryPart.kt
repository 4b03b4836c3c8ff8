/*
 * The same brand and machine fields as AnalyticsPart, as a separate type.
 */
package com.lanrevo.mse.iot.coord.telemetry

interface MachineTelemetryPart : TelemetryPart {
    val brandId: Int
    val machineId: String
}
