/*
 * Actions the preferences screen reports: screen tracking, back navigation, and the
 * push-notification toggle's Boolean.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.communication

sealed class CommunicationEvent {
    data object OnTrackCommunicationPreferencesScreenEvent : CommunicationEvent()
    data object OnBack : CommunicationEvent()
    data class OnPushNotificationsToggle(val isToggled: Boolean) : CommunicationEvent()
}
