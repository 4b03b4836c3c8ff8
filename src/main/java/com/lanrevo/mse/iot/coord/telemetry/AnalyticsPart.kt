/*
 * A telemetry part that also names its brand and machine.
 */
package com.lanrevo.mse.iot.coord.telemetry

interface AnalyticsPart : TelemetryPart {
    val brandId: Int
    val machineId: String
}
