/*
 * Machine care info entries, each with an id ending in Info; the id is nullable but always set.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util

enum class MachineCareOptionInfo(val id: String?) {
    DESCALING("descalingInfo"),
    CLEANING("cleaningInfo"),
    EMPTYING("emptyingInfo"),
    RINSING_MILK("rinsingMilkInfo"),
    CLEANING_SW("cleaningSWInfo")
}
