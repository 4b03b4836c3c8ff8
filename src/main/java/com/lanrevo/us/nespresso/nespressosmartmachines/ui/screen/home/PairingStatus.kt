/*
 * Closed set of four pairing states; as objects, none carries any data.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home

sealed class PairingStatus {
    data object Idle : PairingStatus()
    data object Loading : PairingStatus()
    data object Success : PairingStatus()
    data object Error : PairingStatus()
}
