package com.lanrevo.us.nespresso.nespressosmartmachines.data.repository

import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.NotificationPayload

/**
 * The push being handled and whether the user has opened it.
 */
data class NotificationPayloadState(
    val notification: NotificationPayload?,
    val isOpened: Boolean = false
)
