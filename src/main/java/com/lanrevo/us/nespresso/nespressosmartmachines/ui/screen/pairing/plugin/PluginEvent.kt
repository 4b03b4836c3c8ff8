/*
 * Actions the power-on prompt screen sends to PluginViewModel; only the two tracking events lead
 * to any work there.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.plugin

sealed class PluginEvent {

    data object OnContinue : PluginEvent()

    data object OnBack : PluginEvent()

    data object OnTrackScreenEvent : PluginEvent()

    data object OnTrackOnboardingFunnelEvent : PluginEvent()
}
