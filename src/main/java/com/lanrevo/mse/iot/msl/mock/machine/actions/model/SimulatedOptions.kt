/*
 * Holds a simulated telemetry event and its value, built from explicit values or from a map under
 * "Telemetry Event" and "Telemetry Value", defaulting to descaling and 50.
 */
package com.lanrevo.mse.iot.msl.mock.machine.actions.model

class SimulatedOptions(
    telemetryEventId: String = "descaling",
    var telemetryValue: Int = 50
) {

    var telemetryEventId: EventType

    init {
        this.telemetryEventId = telemetryEventId.parseEventType()
    }

    constructor(params: Map<String, *>) : this(
        telemetryEventId = (params["Telemetry Event"] as String? ?: "descaling"),
        telemetryValue = (params["Telemetry Value"] as Int? ?: 50)
    )

    /**
     * Only the exact string "descaling" gives DESCALING; any other string, including a
     * misspelling, gives WATER_HARDNESS.
     */
    private fun String.parseEventType() =
        if (this == EventType.DESCALING.event) {
            EventType.DESCALING
        } else {
            EventType.WATER_HARDNESS
        }

    companion object
}
