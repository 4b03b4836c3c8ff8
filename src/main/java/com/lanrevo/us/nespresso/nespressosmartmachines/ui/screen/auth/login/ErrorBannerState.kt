/*
 * Holds a banner's title, message and visibility, and defaults to a hidden, empty banner.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.login

data class ErrorBannerState(
    val title: String = "",
    val isShown: Boolean = false,
    val message: String = ""
)
