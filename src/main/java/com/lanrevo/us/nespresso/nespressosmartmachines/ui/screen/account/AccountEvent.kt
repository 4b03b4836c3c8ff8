/*
 * Defines the closed set of user actions the account screen can report. Because the class is
 * sealed, a `when` over these events can be checked for exhaustiveness.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account

import android.content.Context

sealed class AccountEvent {
    data object OnLogout : AccountEvent()
    data object OnLogoutDialogCancel : AccountEvent()
    data object OnLogoutDialogSignOut : AccountEvent()
    data object OnBack : AccountEvent()
    data object OnAddresses : AccountEvent()
    data object OnAccountDetails : AccountEvent()
    data object OnCommunicationPreferences : AccountEvent()
    data object OnNespressoBoutiqueApp : AccountEvent()
    data object OnLegal : AccountEvent()
    /**
     * This is the only event that carries data. It holds a Context supplied by the caller when the
     * action happens.
     */
    data class OnImprint(val context: Context) : AccountEvent()
    data object OnAppPermissions : AccountEvent()
    data object OnTrackAccountScreenEvent: AccountEvent()
}
