package com.lanrevo.us.nespresso.iot.model

/**
 * A machine's status. Each family fills its own fields and leaves the others null: VMini the
 * reported (shadow) status, VertuoNext the flags, machineStateVenus and error category, Barista
 * machineState and the motor, heating, cmid and setup flags.
 */
data class IoTMachineStatus(
    val reportedStatus: IoTReportedStatus? = null,
    val bootloaderActive: Boolean? = null,
    val pairingKeyState: IoTPairingKeyState? = null,
    val errorPresent: Boolean? = null,
    val descalingNeeded: Boolean? = null,
    val waterTankEmpty: Boolean? = null,
    val machineStateVenus: IoTMachineState? = null,
    val errorInformationEnum: IoTErrorInformationEnum? = null,
    val bleEnabled: Boolean? = null,
    val machineState: MachineState? = null,
    val motorRunning: Boolean? = null,
    val inductionHeatingActive: Boolean? = null,
    val lastCmidValid: Boolean? = null,
    val setupComplete: Boolean? = null
)
