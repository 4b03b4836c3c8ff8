/*
 * Holds the splash screen's single flag, which defaults to loading.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.splash

data class SplashState(
    val isLoading: Boolean = true
)
