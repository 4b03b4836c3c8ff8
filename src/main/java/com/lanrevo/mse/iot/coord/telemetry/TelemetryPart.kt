/*
 * Each default calls the other, so an implementation must override at least one; otherwise the
 * call recurses without end.
 */
package com.lanrevo.mse.iot.coord.telemetry

/**
 * One section of a telemetry message as a JSON-ready map. A part either ignores the protocol
 * (overrides the first form) or lays out its keys by it (overrides the second).
 */
interface TelemetryPart {
    fun toJSONObject(): Map<String, Any> = toJSONObject(null)

    fun toJSONObject(telemetryProtocol: TelemetryProtocol?): Map<String, Any> = toJSONObject()
}
