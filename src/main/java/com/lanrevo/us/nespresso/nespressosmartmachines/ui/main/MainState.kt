/*
 * Main screen state, holding the error dialog to show, or null by default.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.main

data class MainState(
    val errorDialog: ErrorDialog? = null,
)
