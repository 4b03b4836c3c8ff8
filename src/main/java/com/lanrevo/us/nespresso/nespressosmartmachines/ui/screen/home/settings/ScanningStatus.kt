/*
 * Defines four singleton states for scanning: idle, loading, success and error.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings

sealed class ScanningStatus {
    data object Idle : ScanningStatus()
    data object Loading : ScanningStatus()
    data object Success : ScanningStatus()
    data object Error : ScanningStatus()
}
