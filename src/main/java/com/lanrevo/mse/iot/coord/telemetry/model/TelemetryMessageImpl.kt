/*
 * Plain data holder; as a data class, two messages with equal parts are equal.
 */
package com.lanrevo.mse.iot.coord.telemetry.model

import com.lanrevo.mse.iot.coord.telemetry.MachineTelemetryPart
import com.lanrevo.mse.iot.coord.telemetry.TelemetryMessage
import com.lanrevo.mse.iot.coord.telemetry.TelemetryPart

data class TelemetryMessageImpl(
    override val appTelemetryPart: TelemetryPart,
    override val machineTelemetryPart: MachineTelemetryPart
) : TelemetryMessage
