/*
 * Describes one failure to show: title, description, category, optional code and checklist tips,
 * plus how it is tracked and from which page.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare

import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen

/**
 * With every field defaulted, Failure() is an untitled NONE failure tracked as NO_CONNECTION on
 * the water hardness setting route.
 */
data class Failure(
    val title: String = "",
    val description: String = "",
    val type: FailureType = FailureType.NONE,
    val code: String? = null,
    val checklist: List<FailureTip>? = null,
    val isGeneric: Boolean = false,
    val failureTrackingType: FailureTracking = FailureTracking.NO_CONNECTION,
    val failureTrackingPage: String = Screen.MACHINE_CARE_WATER_HARDNESS_SETTING.route
)
