/*
 * Troubleshooting tips a Failure can list in its optional checklist, which is null unless set.
 * Several names match FailureType or InterruptCheckType entries, but these are separate types and
 * nothing here converts between them.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare

enum class FailureTip {
    HEAD_CHECK,
    WIFI_CHECK,
    POWER_ON,
    CUSTOMER_SUPPORT,
    FW_UPDATE,
    COFFEE_BUTTON,
    OPEN_CLOSE_LEVER,
    CLOSE_THE_LEVER,
    USE_VERTUO_CAPSULE,
    COFFEE_BUTTON_AGAIN,
    LEVER_CHECK,
    CAPSULE_DETECTED,
    WATER_EXCEED,
    COOLDOWN,
    WATER_TANK_EMPTY,
    MACHINE_FAILURE,
    WATER_TANK_ATTACHED,
    WATER_TANK_NOT_FILLED,
    NO_WATER_FLOW,
    NO_WATER_FLOW_SUPPORT,
    MACHINE_RESTART,
    COFFEE_BUTTON_READY,
    WIFI_LED,
    DESCALING_FAILURE
}
