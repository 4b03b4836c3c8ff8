/*
 * Lists every action the delete-account screen can send, such as taps, dialog choices and the
 * screen-tracking signal. Each of the ten cases is a data object with no payload, so a when
 * expression must cover all ten or use else.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.deleteaccount

sealed class DeleteAccountEvent {
    data object OnDeleteMyAccount : DeleteAccountEvent()
    data object OnDeleteAccountSuccess : DeleteAccountEvent()
    data object OnCancel : DeleteAccountEvent()
    data object OnExit : DeleteAccountEvent()
    data object OnTrackDeleteAccountScreenEvent : DeleteAccountEvent()
    data object OnLostConnectivityAlertDismiss : DeleteAccountEvent()
    data object OnErrorDialogRetry : DeleteAccountEvent()
    data object OnErrorDialogGoBack : DeleteAccountEvent()
    data object OnDeleteAccountDialogGoBack : DeleteAccountEvent()
    data object OnDeleteAccountDialogDelete : DeleteAccountEvent()
}
