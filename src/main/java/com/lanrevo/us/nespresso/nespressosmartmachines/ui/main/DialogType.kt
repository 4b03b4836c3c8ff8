/*
 * Kinds of error dialog the main screen can show.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.main

enum class DialogType {
    FORCE_UPDATE,
    NO_INTERNET,
}
