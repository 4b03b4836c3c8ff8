package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home

/** What a button of the home error screen does; SUPPORT opens the support screen. */
enum class ErrorAction {
    SUPPORT,
}
