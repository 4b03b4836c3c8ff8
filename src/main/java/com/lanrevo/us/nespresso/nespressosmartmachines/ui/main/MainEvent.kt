/*
 * Events the main screen sends for a tapped notification, the dialog's positive and back buttons,
 * and a received deeplink, each carrying the data it needs.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.main

import android.content.Context
import android.os.Bundle
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.NotificationPayload

sealed class MainEvent {
    data class OnTrackOpenNotificationEvent(
        val notificationPayload: NotificationPayload?,
        val bundle: Bundle?
    ) : MainEvent()
    data class OnDialogPositiveButtonClicked(val context: Context) : MainEvent()
    data class OnDialogBackButtonClicked(val context: Context) : MainEvent()
    data class OnDeeplinkReceived(val value: String) : MainEvent()
}
