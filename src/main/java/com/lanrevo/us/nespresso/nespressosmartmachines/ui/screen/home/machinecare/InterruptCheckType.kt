/*
 * Check kinds that mostly share names with FailureTip or FailureType entries but are a distinct
 * enum.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare

enum class InterruptCheckType {
    WATER_TANK_CHECK,
    HEAD_CHECK,
    LEVER_CHECK,
    BUTTON_PRESSED,
    COOLDOWN,
    CAPSULE_DETECTED,
    CAPSULE_NOT_SUPPORTED,
    WATER_EXCEEDED,
    MACHINE_FAILURE,
}
