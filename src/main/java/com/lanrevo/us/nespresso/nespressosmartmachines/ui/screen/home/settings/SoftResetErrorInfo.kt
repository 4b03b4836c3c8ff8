/*
 * Carries the resolved text, checklist, code and optional tracking screen that
 * SoftResetError.getErrorInfo builds.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings

data class SoftResetErrorInfo(
    val title: String,
    val description: String,
    val checklist: List<FailureCheckType>,
    val code: String,
    val trackingAnalyticsScreen: String? = null,
)
