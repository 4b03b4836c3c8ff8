package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings

/**
 * Loop values are kept as strings. LOOP_OLDER uses "-1" rather than a count.
 */
const val LOOP_5 = "5"
const val LOOP_OLDER = "-1"
