/*
 * Each object is a stateless singleton, so events carry no data and compare by identity;
 * TurnOnBTViewModel.handleEvents maps the three tracking ones to analytics calls.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.turnonbt

sealed class TurnOnBTEvent {
    data object OnContinue : TurnOnBTEvent()
    data object OnBack : TurnOnBTEvent()
    data object OnBluetoothDenied : TurnOnBTEvent()
    data object OnBluetoothEnabled : TurnOnBTEvent()
    data object OnPermissionsRemoved : TurnOnBTEvent()
    data object OnTrackOnboardingTurnOnBTFunnelEvent : TurnOnBTEvent()
    data object OnTrackTurnOnBTScreenEvent : TurnOnBTEvent()
    data object OnTrackBaristaRecipesTurnOnBTScreenEvent : TurnOnBTEvent()
}
