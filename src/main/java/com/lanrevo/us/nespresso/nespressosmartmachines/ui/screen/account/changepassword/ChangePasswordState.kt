/*
 * Holds everything the change-password screen shows at one moment: the request status, error
 * texts, the save button, the connectivity alert flag and the three password field states. The
 * defaults describe a fresh screen.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.changepassword

import com.lanrevo.nespresso.component.NNButtonState
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.login.ButtonState
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.login.TextFieldState

/**
 * As a data class, updates are made with copy(), and equal states compare equal. The save button
 * starts DISABLED with an empty label.
 */
data class ChangePasswordState(
    val changePasswordStatus: ChangePasswordStatus = ChangePasswordStatus.Idle,
    val errorResponse: String? = null,
    val userErrorMessageResId: Int = 0,
    val variable: String = "",
    val saveNewPasswordButtonState: ButtonState = ButtonState("", NNButtonState.DISABLED),
    val showLostConnectivityAlert: Boolean = false,
    val currentPasswordFieldState: TextFieldState = TextFieldState("", false, null, true),
    val newPasswordFieldState: TextFieldState = TextFieldState("", false, null, true),
    val confirmNewPasswordFieldState: TextFieldState = TextFieldState("", false, null, true),
    val helperMessage: String? = null,
)
