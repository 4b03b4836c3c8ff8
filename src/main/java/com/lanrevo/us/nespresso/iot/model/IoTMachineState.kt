/*
 * Lists every state a VertuoNext can be in, held in IoTMachineStatus.machineStateVenus; Barista
 * uses MachineState instead. Several phases come with ready and paused values, for example
 * CLEANING, CLEANING_READY and CLEANING_PAUSED.
 */
package com.lanrevo.us.nespresso.iot.model

/**
 * A VertuoNext machine's state, one for one with the SDK's MachineState.
 */
enum class IoTMachineState {
    UNKNOWN,
    FACTORY_RESET,
    HEATUP,
    READY,
    DESCALING_READY,
    BREWING,
    CLEANING,
    DESCALING,
    EMPTYING,
    DEVICE_ERROR,
    POWER_SAVE,
    COOLDOWN,
    SERVICE_MODE,
    STANDBY,
    UPDATING,
    RINSING,
    CAPSULE_READING,
    DESCALE_SEQUENCE_DECODING,
    TANK_EMPTY,
    DESCALING_PAUSED,
    INITIALIZATION,
    RINSING_READY,
    MAINTENANCE_MENU,
    CLEANING_PAUSED,
    EMPTYING_READY,
    CLEANING_READY,
    READY_OLD_CAPSULE,
    RINSING_PAUSED
}
