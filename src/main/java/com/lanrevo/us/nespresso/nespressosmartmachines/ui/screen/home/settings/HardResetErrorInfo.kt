/*
 * Immutable bundle of display text, checklist, error code and optional analytics screen name,
 * built by HardResetError.getErrorInfo.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings

data class HardResetErrorInfo(
    val title: String,
    val description: String,
    val checklist: List<FailureCheckType>,
    val code: String,
    val trackingAnalyticsScreen: String? = null
)
