/*
 * Immutable snapshot of everything the login screen shows; the defaults describe an idle screen
 * with empty, enabled, error-free email and password fields and every dialog and alert hidden.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.login

import com.lanrevo.nespresso.component.NNButtonState

data class LoginState(
  val isLoading: Boolean = false,
  val loginButtonState: ButtonState = ButtonState("", NNButtonState.DEFAULT),
  val registerButtonState: ButtonState = ButtonState("", NNButtonState.DEFAULT),
  val emailFieldState: TextFieldState = TextFieldState("", false, null, true),
  val passwordFieldState: TextFieldState = TextFieldState("", false, null, true),
  val errorBannerState: ErrorBannerState = ErrorBannerState(),
  val currentCountry: String = "",
  val isLocationLanguageShowing: Boolean = false,
  val isRecoverPasswordDialogShowing: Boolean = false,
  val isRecoverPasswordInformationDialogShowing: Boolean = false,
  val emailForRecoverPassword: String = "",
  val showLostConnectivityAlert: Boolean = false
)
