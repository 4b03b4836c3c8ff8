/*
 * Declares push-notification handling: a SharedFlow of nullable NotificationPayloadState, setters
 * for the payload and the machine notification title, and calls named for opening, consuming and
 * cleanup.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository

import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.NotificationPayload
import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.NotificationPayloadState
import kotlinx.coroutines.flow.SharedFlow

interface NotificationRepository {
    fun getPushNotificationsFlow(): SharedFlow<NotificationPayloadState?>
    fun cleanup()
    fun openPush()
    fun pushConsumed()
    fun setPush(payload: NotificationPayload)
    fun getMachineNotificationTitle(): String?
    fun setMachineNotificationTitle(title: String)
}
