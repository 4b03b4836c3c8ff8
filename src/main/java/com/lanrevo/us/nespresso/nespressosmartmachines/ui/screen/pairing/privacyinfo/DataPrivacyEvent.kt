/*
 * Actions the data privacy screen sends to DataPrivacyViewModel; only the two tracking events are
 * handled there, and the accept, decline, permission and Bluetooth events produce no action.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.privacyinfo

sealed class DataPrivacyEvent {
    data object OnTrackScreenEvent : DataPrivacyEvent()
    data object OnTrackOnboardingFunnelEvent : DataPrivacyEvent()
    data object OnAcceptClick : DataPrivacyEvent()

    data object OnDeclineClick : DataPrivacyEvent()

    data object OnPermissionsMissing : DataPrivacyEvent()

    data object OnBluetoothOn : DataPrivacyEvent()

    data object OnBluetoothOff : DataPrivacyEvent()
}
