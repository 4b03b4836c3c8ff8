/*
 * Closed set of four scanning states, each a data-free singleton object.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home

sealed class ScanningStatus {
    data object Idle : ScanningStatus()
    data object Loading : ScanningStatus()
    data object Success : ScanningStatus()
    data object Error : ScanningStatus()
}
