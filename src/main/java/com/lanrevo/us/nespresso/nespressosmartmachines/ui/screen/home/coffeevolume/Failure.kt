/*
 * Describes one failure to show to the user: its text, type, optional code and checklist tips, and
 * tracking values. Every field has a default, so callers name only the fields that differ.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume

import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen

data class Failure(
    val title: String = "",
    val description: String = "",
    val type: FailureType = FailureType.NONE,
    val code: String? = null,
    val checklist: List<FailureTip>? = null,
    val isGeneric: Boolean = false,
    val failureTrackingType: FailureTracking = FailureTracking.NO_CONNECTION,
    val failureTrackingPage: String = Screen.CUP_SIZES_LIST.route,
    val failureTrackingScreen: String? = null
)
