/*
 * Declares the closed set of events for the change-password UI: data classes carry field text,
 * focus or keyboard state, while data objects mark payload-free actions such as back, retry or
 * dismiss.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.changepassword

/**
 * Being sealed, a `when` over these events can be exhaustive without an else branch.
 */
sealed class ChangePasswordEvent {
    /**
     * Carries only the old and new passwords; the confirmation text is not part of this event.
     */
    data class OnSaveNewPassword(val oldPassword: String, val newPassword: String) : ChangePasswordEvent()
    data class OnCurrentPasswordFieldChange(val text: String) : ChangePasswordEvent()
    data class OnConfirmNewPasswordFieldChange(val text: String) : ChangePasswordEvent()
    data class OnNewPasswordFieldChange(val text: String) : ChangePasswordEvent()

    data class OnCurrentPasswordFieldFocusChanged(val isFocused: Boolean) : ChangePasswordEvent()
    data class OnConfirmNewPasswordFieldFocusChanged(val isFocused: Boolean) : ChangePasswordEvent()
    data class OnNewPasswordFieldFocusChanged(val isFocused: Boolean) : ChangePasswordEvent()

    data class OnKeyboardStatusChanged(val isOpened: Boolean) : ChangePasswordEvent()

    /**
     * Data objects are singletons, so equality checks and toString stay readable.
     */
    data object OnBack : ChangePasswordEvent()
    data object OnTrackChangePasswordScreenEvent : ChangePasswordEvent()
    data object OnErrorDialogRetry : ChangePasswordEvent()
    data object OnUpdatePasswordSuccess : ChangePasswordEvent()
    data object OnLostConnectivityAlertDismiss : ChangePasswordEvent()
}
