/*
 * Lists the user actions the recover-password screen sends to
 * RecoverPasswordViewModel.handleEvents; because the hierarchy is sealed, that when covers every
 * case without an else branch.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.recoverpassword

sealed class RecoverPasswordEvent {
    data object OnSendInstructionsClicked : RecoverPasswordEvent()
    data class OnEmailChange(val email: String) : RecoverPasswordEvent()
    data object OnKeyboardDoneClicked : RecoverPasswordEvent()
    data class OnKeyboardStatusChanged(val isOpened: Boolean) : RecoverPasswordEvent()
    data object OnCloseClicked : RecoverPasswordEvent()
    data object OnLostConnectivityAlertDismiss : RecoverPasswordEvent()
}
