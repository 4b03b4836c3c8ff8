/*
 * Pairs the machine's telemetry part with the app's part.
 */
package com.lanrevo.mse.iot.coord.telemetry

interface TelemetryMessage {
    val machineTelemetryPart: MachineTelemetryPart
    val appTelemetryPart: TelemetryPart
}
