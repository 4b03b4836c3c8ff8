/*
 * Lists every pairing outcome that PairingState.pairingStatus can hold, starting from Idle;
 * because the class is sealed, a when over it can be exhaustive.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.machinepairing

sealed class PairingStatus {
    data object Loading : PairingStatus()
    data object Success : PairingStatus()
    data object Idle : PairingStatus()
    data object NotReadableSN : PairingStatus()
    data object Cancelled : PairingStatus()
    data object AlreadyPaired : PairingStatus()
}
