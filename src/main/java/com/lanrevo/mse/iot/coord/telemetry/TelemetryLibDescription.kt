/*
 * Interface only; the two send overloads differ by message type, and only the telemetry form takes
 * a protocol.
 */
package com.lanrevo.mse.iot.coord.telemetry

import com.lanrevo.mse.iot.coord.machine.Machine

/**
 * A telemetry backend: the coordinator hands it machine telemetry and analytics messages.
 */
interface TelemetryLibDescription {
    fun getTelemetryBackendName(): String

    fun send(message: TelemetryMessage, machine: Machine, telemetryProtocol: TelemetryProtocol?)

    fun send(message: StatusMessage, machine: Machine)
}
