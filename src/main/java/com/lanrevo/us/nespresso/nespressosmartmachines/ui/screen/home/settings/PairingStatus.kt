/*
 * Four singleton states for pairing; unlike HardResetStatus, Error here carries no error type.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings

sealed class PairingStatus {
    data object Idle : PairingStatus()
    data object Loading : PairingStatus()
    data object Success : PairingStatus()
    data object Error : PairingStatus()
}
