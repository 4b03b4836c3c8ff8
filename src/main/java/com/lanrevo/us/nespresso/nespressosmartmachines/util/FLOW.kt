/*
 * Names the app flows; each constant's string equals its own name, though the property is typed as
 * nullable.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util

enum class FLOW(val string: String?) {
    ONBOARDING("ONBOARDING"),
    RECONNECT_WEB_REGISTRATION("RECONNECT_WEB_REGISTRATION"),
    RECONNECT("RECONNECT"),
    CHANGE_AP("CHANGE_AP"),
    RESET_FACTORY("RESET_FACTORY"),
    WATER_HARDNESS("WATER_HARDNESS"),
    BARISTA_RECIPES("BARISTA_RECIPES")
}
