/*
 * Immutable snapshot of the location-language screen. tabSelected holds a Tab ordinal that
 * defaults to LOCATION, and doneAction starts as Uninitialized.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.changelanguage

data class LocationLanguageState(
    val locations: List<String> = emptyList(),
    val languages: List<String> = emptyList(),
    val tabSelected: Int = Tab.LOCATION.ordinal,
    val locationSelected: String = "",
    val initialLanguageSelected: String = "",
    val languageSelected: String = "",
    val doneAction: DoneAction = DoneAction.Uninitialized
)
