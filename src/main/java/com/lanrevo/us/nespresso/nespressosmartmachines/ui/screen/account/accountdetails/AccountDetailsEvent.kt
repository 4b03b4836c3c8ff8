/*
 * Lists every action the account details screen can send: name and email edits, password change,
 * account deletion, refresh, analytics tracking and back navigation. Actions without input are
 * singleton data objects, while name and email updates carry the entered values.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.accountdetails

/**
 * Because the class is sealed, a when over these events can cover every case without an else
 * branch.
 */
sealed class AccountDetailsEvent {
    data object OnResetUpdateNameStatus : AccountDetailsEvent()
    data object OnEditName : AccountDetailsEvent()
    /**
     * An update always supplies first and last name together.
     */
    data class OnUpdateName(val firstName: String, val lastName: String) : AccountDetailsEvent()
    data object OnUpdateNameSuccess : AccountDetailsEvent()

    data object OnEditEmail : AccountDetailsEvent()
    data object OnResetUpdateEmailStatus : AccountDetailsEvent()
    data object OnLoadEmailValidationStatus : AccountDetailsEvent()
    /**
     * Carries the new address as entered, with no format check here.
     */
    data class OnUpdateEmail(val email: String) : AccountDetailsEvent()
    data object OnUpdateEmailSuccess : AccountDetailsEvent()

    data object OnChangePassword : AccountDetailsEvent()
    data object OnDeleteAccount : AccountDetailsEvent()
    data object OnRefreshUserInfo : AccountDetailsEvent()

    data object OnTrackAccountDetailsScreenEvent : AccountDetailsEvent()

    data object OnTrackEditNameScreenEvent : AccountDetailsEvent()
    data object OnTrackEditNameFunnelEvent : AccountDetailsEvent()
    data object OnCancelEdit : AccountDetailsEvent()

    data object OnTrackEditEmailScreenEvent : AccountDetailsEvent()
    data object OnTrackEditEmailFunnelEvent : AccountDetailsEvent()
    data object OnShowConfirmEmailDialog : AccountDetailsEvent()
    data object OnCloseEmailValidationDialog : AccountDetailsEvent()

    data object OnBack : AccountDetailsEvent()
}
