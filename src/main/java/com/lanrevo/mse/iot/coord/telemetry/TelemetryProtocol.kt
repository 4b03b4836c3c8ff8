/*
 * Two protocol versions; the suppression allows the lowercase entry names.
 */
package com.lanrevo.mse.iot.coord.telemetry

@Suppress("EnumEntryName")
enum class TelemetryProtocol { v4, v5 }
