/*
 * Holds the current push as a NotificationPayloadState in a shared flow with a replay of one, so a
 * collector that subscribes later still gets the latest value. A new push starts unopened; opening
 * re-emits the same state with isOpened true; consuming replaces it with null; cleanup empties the
 * cache so new collectors receive nothing. The notification title goes straight to the persistent
 * machine data source.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.repository

import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.NotificationPayload
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent.PersistentMachineDataSource
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.NotificationRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Keeps the latest push (replayed to new collectors) until it is consumed; the machine
 * notification title is stored with the machine data.
 */
class NotificationRepositoryImpl @Inject constructor(
    private val persistentMachineDataSource: PersistentMachineDataSource
) : NotificationRepository {

    private val pushFlow = MutableSharedFlow<NotificationPayloadState?>(replay = 1)

    override fun getPushNotificationsFlow(): SharedFlow<NotificationPayloadState?> = pushFlow

    override fun cleanup() {
        pushFlow.resetReplayCache()
    }

    override fun openPush() {
        // Does nothing when no value is cached or the cached value is null.
        pushFlow.replayCache.lastOrNull()?.let { pushFlow.tryEmit(it.copy(isOpened = true)) }
    }

    override fun pushConsumed() {
        // Emitting null keeps a cached value, so late collectors still receive null; only cleanup
        // leaves them with nothing.
        pushFlow.tryEmit(null)
    }

    override fun setPush(payload: NotificationPayload) {
        pushFlow.tryEmit(NotificationPayloadState(payload))
    }

    override fun getMachineNotificationTitle(): String? = persistentMachineDataSource.getMachineNotificationTitle()

    override fun setMachineNotificationTitle(title: String) {
        persistentMachineDataSource.setMachineNotificationTitle(title)
    }
}
