/*
 * Lists the Barista states held in IoTMachineStatus.machineState; VertuoNext states go in
 * machineStateVenus instead.
 */
package com.lanrevo.us.nespresso.iot.model

/**
 * A Barista machine's state, one for one with the SDK's MachineState.
 */
enum class MachineState {
    UNKNOWN,
    STANDBY,
    READY,
    RECIPE_EXECUTING,
    LOCAL_SETTINGS_MODE,
    ERROR,
    OVERHEATED,
    OUT_OF_THE_BOX_SETTINGS,
    RECIPE_PAUSED
}
