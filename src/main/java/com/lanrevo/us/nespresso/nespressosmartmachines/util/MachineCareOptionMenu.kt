/*
 * Machine care menu options, eight constants, each with an id prefixed option; the id property is
 * nullable, though every constant sets one.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util

enum class MachineCareOptionMenu(val id: String?) {
    DESCALING("optionDescaling"),
    CLEANING("optionCleaning"),
    EMPTYING("optionEmptying"),
    RINSING("optionRinsing"),
    RINSING_MILK("optionRinsingMilk"),
    CLEANING_SW("optionCleaningSW"),
    WATER_HARDNESS("optionWaterHardness"),
    GUIDES("optionGuides")
}
