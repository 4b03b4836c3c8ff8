/*
 * States of a hard reset; only Error carries data, a HardResetError whose getErrorInfo supplies
 * its display details.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings

sealed class HardResetStatus {
    data object Idle : HardResetStatus()
    data object Loading : HardResetStatus()
    data object Success : HardResetStatus()
    data class Error(val errorType: HardResetError) : HardResetStatus()
}
