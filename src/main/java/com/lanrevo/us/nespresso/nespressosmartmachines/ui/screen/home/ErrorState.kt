package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home

/** The home error screen: its texts and the action its button sends in HomeEvent.OnHandleErrorAction. */
data class ErrorState(
    val title: String = "",
    val description: String = "",
    val action: ErrorAction? = null,
)
