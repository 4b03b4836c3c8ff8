/*
 * Immutable snapshot of the recover-password screen: the email field, the send-button state, the
 * outcome of the last request and whether the offline alert is shown. The defaults describe an
 * empty, editable field with the button disabled.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.recoverpassword

import com.lanrevo.nespresso.component.NNButtonState
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.login.TextFieldState

data class RecoverPasswordState(
    val emailFieldState: TextFieldState = TextFieldState(
        text = "",
        hasError = false,
        errorText = null,
        enabled = true
    ),

    val sendInstructionsState: NNButtonState = NNButtonState.DISABLED,
    val recoverEmailSucceeded: RecoverEmailResultState = RecoverEmailResultState.Uninitialised,
    val showLostConnectivityAlert: Boolean = false
)
