/*
 * Events sent to the location-language screen's handler: init, tab switch, location or language
 * picks, close, done and state reset.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.changelanguage

sealed class LocationLanguageEvent {
    data object OnInit : LocationLanguageEvent()
    /**
     * index is a tab position that is compared against Tab ordinals in LocationLanguageState.
     */
    data class OnTabSelected(val index: Int) : LocationLanguageEvent()
    data class OnLocationSelected(val locationSelected: String) : LocationLanguageEvent()
    data class OnLanguageSelected(val languageSelected: String) : LocationLanguageEvent()
    data object OnClose : LocationLanguageEvent()
    data object OnDone : LocationLanguageEvent()
    data object OnResetState : LocationLanguageEvent()
}
