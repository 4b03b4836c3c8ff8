/*
 * Declares a sealed set of three singleton events, so a `when` over them needs no else branch.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.deleteaccountsuccess

sealed class DeleteAccountSuccessEvent {
    data object OnTrackDeleteAccountSuccessScreenEvent : DeleteAccountSuccessEvent()
    data object OnDone : DeleteAccountSuccessEvent()
    data object OnExit: DeleteAccountSuccessEvent()
}
