/*
 * Five singleton data objects, so a when over ScanningStatus can be exhaustive without an else
 * branch, and states compare by equality.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.scanning

/**
 * States of the machine scan of the pairing flow; NoMachineFound (no machine in range, or none
 * with the scanned QR code's name) is told apart from any other failure.
 */
sealed class ScanningStatus {
    data object Idle : ScanningStatus()
    data object Loading : ScanningStatus()
    data object Success : ScanningStatus()
    data object NoMachineFound : ScanningStatus()
    data object Error : ScanningStatus()
}
