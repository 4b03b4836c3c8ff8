/*
 * ErrorState uses these as its primary and secondary buttons.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home

/**
 * The buttons of the home error screens: try again (back to where the error came from, the view
 * model retrying) or customer support.
 */
enum class ErrorAction {
    TRY_AGAIN,
    SUPPORT,
}
