/*
 * Models a soft reset's progress as idle, loading, success, or an error carrying its
 * SoftResetError kind.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings

sealed class SoftResetStatus {
    data object Idle : SoftResetStatus()
    data object Loading : SoftResetStatus()
    data object Success : SoftResetStatus()
    data class Error(val errorType: SoftResetError) : SoftResetStatus()
}
