package com.lanrevo.us.nespresso.iot.model

/**
 * The state a VMini reports in its shadow (JSON text, read with Gson): the machine state name and
 * the water tank and descaling flags. Absent keys stay null.
 */
data class IoTReportedStatus(
    val machineState: String? = null,
    val waterTankEmpty: Boolean? = null,
    val descalingNeeded: Boolean? = null
)
