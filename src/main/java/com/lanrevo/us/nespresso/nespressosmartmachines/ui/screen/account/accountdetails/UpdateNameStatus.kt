/*
 * Name update status with four singleton cases; unlike the email status, Success carries no data.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.accountdetails

sealed class UpdateNameStatus {
    data object Idle : UpdateNameStatus()
    data object Loading : UpdateNameStatus()
    data object Success : UpdateNameStatus()
    data object Error : UpdateNameStatus()
}
