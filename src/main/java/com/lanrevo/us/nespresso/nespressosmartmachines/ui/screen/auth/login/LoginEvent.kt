/*
 * Lists the actions the login screen can report as a sealed hierarchy, so a `when` over
 * `LoginEvent` can cover every case without an else branch. Actions without input are singleton
 * objects, and those with input are data classes compared by value.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.login

import androidx.appcompat.app.AppCompatActivity

sealed class LoginEvent {

    data object OnHideRecoverPassword : LoginEvent()
    data object OnShowRecoverPassword : LoginEvent()
    data object OnHideRecoverPasswordInformation : LoginEvent()

    data class OnLogin(val email: String, val password: String) : LoginEvent()
    /**
     * Holds the activity instance itself, so this event's equality, hash and `toString` depend on
     * that activity.
     */
    data class OnCreateAccount(val activity: AppCompatActivity, val legalUrl: String) : LoginEvent()

    data class OnShowRecoverPasswordInformation(val emailForRecoverPassword: String) : LoginEvent()

    data object OnLostConnectivityAlertDismiss : LoginEvent()

    data class OnPasswordChange(val text: String) : LoginEvent()
    data class OnEmailChange(val text: String) : LoginEvent()

    data class OnEmailFieldFocusChanged(val isFocused: Boolean) : LoginEvent()
    data class OnPasswordFieldFocusChanged(val isFocused: Boolean) : LoginEvent()

    data object OnShowErrorBanner : LoginEvent()
    data object OnHideErrorBanner : LoginEvent()

    data class OnKeyboardStatusChanged(val isOpened: Boolean) : LoginEvent()

    data object OnShowLocationLanguage : LoginEvent()
    data object OnHideLocationLanguage : LoginEvent()

    data object OnTrackScreenEvent : LoginEvent()
}
