package com.lanrevo.mse.iot.coord.coordinator.models

import android.content.Context
import com.lanrevo.mse.iot.coord.telemetry.TelemetryProtocol

/**
 *    This class serves as a meant to configure
 *    several objects into the coordinator
 *
 *    @param market: represents the market that the SDK consumer needs to use into the Coordinator.
 *    @param context: represents the context of the caller of the all coordinator process.
 *    @param protocol: this parameter provides an implementation of a TelemetryProtocol, or null.
 */
data class CoordinatorConfiguration(
    val market:String,
    val context:Context,
    val protocol: TelemetryProtocol?
)
