/*
 * Lists the four stages a password change can be in; ChangePasswordState holds one, starting at
 * Idle.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.changepassword

sealed class ChangePasswordStatus {
    data object Idle          : ChangePasswordStatus()
    data object Loading       : ChangePasswordStatus()
    data object Success       : ChangePasswordStatus()
    data object Error         : ChangePasswordStatus()
}
