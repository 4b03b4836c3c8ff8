/*
 * Immutable snapshot of the delete-account success screen: loading, success and dialog flags plus
 * the delete button's label and look, all empty or off by default.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.deleteaccountsuccess

import com.lanrevo.nespresso.component.NNButtonState
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.login.ButtonState

data class DeleteAccountSuccessState(
    val variable: String = "",
    val isLoading: Boolean = false,
    val isSuccess: Boolean = false,
    val showDeleteAccountDialog: Boolean = false,
    val showErrorDialog:Boolean = false,
    val deleteAccountButtonState: ButtonState = ButtonState(
        text = "", state = NNButtonState.DEFAULT
    ),
)
