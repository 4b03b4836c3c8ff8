/*
 * Result of the location-language flow: nothing yet, close, or change language and restart the
 * app.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.changelanguage

sealed class DoneAction {
    data object Uninitialized : DoneAction()
    data class ChangeLanguageAndRestartApp(val languageIdSelected: String) : DoneAction()
    data object Close : DoneAction()
}
