/*
 * Telemetry event kinds; SimulatedOptions matches incoming names against these event strings.
 */
package com.lanrevo.mse.iot.msl.mock.machine.actions.model

enum class EventType(val event: String) {
    DESCALING("descaling"),
    WATER_HARDNESS("water hardness")
}
