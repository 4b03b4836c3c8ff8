/*
 * Holds an immutable snapshot of the delete-account screen: loading, success, three dialog or
 * alert flags, and the button's text and style. Flags default to false and text to empty, so
 * updating the screen means building a new instance.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.deleteaccount

import com.lanrevo.nespresso.component.NNButtonState
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.login.ButtonState

data class DeleteAccountState(
    val variable: String = "",
    val isLoading: Boolean = false,
    val isSuccess: Boolean = false,
    val showDeleteAccountDialog: Boolean = false,
    val showErrorDialog: Boolean = false,
    val showLostConnectivityAlert: Boolean = false,
    val deleteAccountButtonState: ButtonState = ButtonState(
        text = "",
        state = NNButtonState.DEFAULT
    )
)
