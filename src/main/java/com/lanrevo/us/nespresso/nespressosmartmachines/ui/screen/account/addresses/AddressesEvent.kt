/*
 * Screen actions the addresses screen sends to AddressesViewModel.handleEvents; OnBack changes
 * nothing there.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.addresses

sealed class AddressesEvent {
    data object OnBack : AddressesEvent()
    data object OnTrackAddressScreenEvent : AddressesEvent()
}
