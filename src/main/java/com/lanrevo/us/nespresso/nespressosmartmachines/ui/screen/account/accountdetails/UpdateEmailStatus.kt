/*
 * States of an email update request; only Success carries data, the isEnforced flag.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.accountdetails

sealed class UpdateEmailStatus {
    data object Idle : UpdateEmailStatus()
    data object Loading : UpdateEmailStatus()
    data class Success(val isEnforced: Boolean) : UpdateEmailStatus()
    data object Error : UpdateEmailStatus()
}
