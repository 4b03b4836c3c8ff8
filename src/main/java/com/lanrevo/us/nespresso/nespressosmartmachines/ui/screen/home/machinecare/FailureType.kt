/*
 * Categories for Failure.type. An unset Failure carries NONE. Names such as COOLDOWN or
 * CAPSULE_DETECTED also appear in other enums but are not linked to them.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare

enum class FailureType {
    NONE,
    NO_MACHINE_CONNECTION,
    FIRMWARE_UPDATE_IN_PROGRESS,
    MACHINE_BUSY,
    SOMETHING_WENT_WRONG,
    CONNECTION_LOST,
    NESPRESSO_SYSTEMS_BUSY,
    LEVER_OPEN,
    CAPSULE_DETECTED,
    BUTTON_PRESSED,
    WATER_EXCEED,
    COOLDOWN,
    WATER_TANK_EMPTY,
    MACHINE_FAILURE,
    NO_WATER_FLOW,
    MAINTENANCE_ABORTED,
}
