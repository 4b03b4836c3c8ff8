/*
 * Benefits screen state: current country, empty by default, and location-language visibility.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.benefits

data class BenefitsState(
    val currentCountry: String = "",
    val isLocationLanguageShowing: Boolean = false
)
