/*
 * Checklist tips a Failure may carry. The capsule read timeout offers only CUSTOMER_SUPPORT.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume

enum class FailureTip {
    HEAD_CHECK,
    WIFI_CHECK,
    POWER_ON,
    CUSTOMER_SUPPORT,
    FW_UPDATE,
    COFFEE_BUTTON,
    CLOSE_THE_LEVER,
    USE_VERTUO_CAPSULE,
    COFFEE_BUTTON_AGAIN
}
