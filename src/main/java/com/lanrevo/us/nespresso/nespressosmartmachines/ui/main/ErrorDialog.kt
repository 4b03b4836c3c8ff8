/*
 * Content of one error dialog: its kind plus the texts it displays.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.main

data class ErrorDialog(
    val type: DialogType,
    val title: String,
    val description: String,
    val positiveButtonText: String,
)
