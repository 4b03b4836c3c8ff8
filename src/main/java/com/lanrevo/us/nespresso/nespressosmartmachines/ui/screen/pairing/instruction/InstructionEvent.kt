/*
 * Lists the user and lifecycle events that the pairing instruction screen sends to
 * InstructionViewModel.handleEvents.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.instruction

/**
 * Only OnBack and the two tracking events trigger work in handleEvents; the Bluetooth and
 * permission events reach its else branch.
 */
sealed class InstructionEvent {
    data object OnBack : InstructionEvent()
    data object OnPermissionsMissing : InstructionEvent()
    data object OnBluetoothOn : InstructionEvent()
    data object OnBluetoothOff : InstructionEvent()
    data object OnTrackScreenEvent : InstructionEvent()
    data object OnTrackOnboardingFunnelEvent : InstructionEvent()
}
