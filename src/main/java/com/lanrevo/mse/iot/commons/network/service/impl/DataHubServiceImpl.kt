/*
 * Wraps one data hub connection and one message store behind the three send methods. Every send
 * goes through whenConnected, which publishes at once when connected and otherwise queues the
 * publish; the first queued call also opens the connection. onStatus, the connect callback,
 * records each new status and, on CONNECTED, runs and empties the queue. The status and the
 * pending list are read and written only under the instance lock.
 */
package com.lanrevo.mse.iot.commons.network.service.impl

import com.lanrevo.mse.iot.commons.models.ConnectionStatus
import com.lanrevo.mse.iot.commons.models.DeliveryStatus
import com.lanrevo.mse.iot.commons.network.connection.DataHubConnection
import com.lanrevo.mse.iot.commons.network.service.DataHubService
import com.lanrevo.mse.iot.commons.persistence.model.StoredDataHubMessage
import com.lanrevo.mse.iot.commons.persistence.repository.IPersistence

/**
 * Connects on first use and runs the queued publishes once connected. Messages sent with
 * [sendMessage] are stored first, so a message not delivered stays for a later resend; a delivery
 * failure counts an attempt (the store drops a message after five or when it expires).
 */
class DataHubServiceImpl(
    private val connection: DataHubConnection?,
    private val persistence: IPersistence,
) : DataHubService {

    private val pending = mutableListOf<(DataHubConnection) -> Unit>()
    /**
     * DISCONNECTED means the next send starts a connect; CONNECTING means a connect is already
     * under way.
     */
    private var status = ConnectionStatus.DISCONNECTED

    override fun subscribeAndSendMessage(message: StoredDataHubMessage, type: Int, onResponse: (String?) -> Unit) {
        // Subscribes before publishing so the listener is in place when the answer comes; e.g.
        // publishing on a/messages/3 listens on a/responses/3.
        whenConnected { connection ->
            connection.subscribe(responseTopicOf(message.topic), onResponse)
            // Unlike sendMessage, nothing is stored and the delivery status is ignored.
            connection.publish(message.message, message.topic) { }
        }
    }

    override fun sendMessage(message: StoredDataHubMessage, type: Int) {
        // Stored before the connection is checked, so the message stays in storage even if no
        // publish ever runs.
        persistence.addMessage(message)
        whenConnected { publish(it, message) }
    }

    override fun sendMessageFromStorage(message: StoredDataHubMessage) {
        whenConnected { publish(it, message) }
    }

    private fun publish(connection: DataHubConnection, message: StoredDataHubMessage) {
        connection.publish(message.message, message.topic) { delivery ->
            when (delivery) {
                DeliveryStatus.SUCCESS -> persistence.deleteMessageIfExist(message.id)
                DeliveryStatus.FAIL -> persistence.updateAttempt(message.id)
            }
        }
    }

    /**
     * The lock makes the status check and the add to pending one step, so a CONNECTED handled
     * between them cannot leave an action queued with no later flush.
     */
    @Synchronized
    private fun whenConnected(action: (DataHubConnection) -> Unit) {
        // With no connection, the action is dropped and nothing is queued.
        val connection = connection ?: return
        if (status == ConnectionStatus.CONNECTED) {
            action(connection)
            return
        }
        // Queued in every state but CONNECTED; only DISCONNECTED starts a connect, so a send
        // during CONNECTING just waits here.
        pending.add(action)
        if (status == ConnectionStatus.DISCONNECTED) {
            status = ConnectionStatus.CONNECTING
            connection.connect { onStatus(connection, it) }
        }
    }

    @Synchronized
    private fun onStatus(connection: DataHubConnection, newStatus: ConnectionStatus) {
        // Any status other than CONNECTED leaves the queue as it is; once the status is
        // DISCONNECTED again, the next send reconnects and the old actions run with it.
        status = newStatus
        if (newStatus == ConnectionStatus.CONNECTED) {
            // Copied and cleared first, so each action runs once even if it calls back into the
            // service on this thread, where the lock is reentrant.
            val actions = pending.toList()
            pending.clear()
            actions.forEach { it(connection) }
        }
    }

    /**
     * A topic without "/messages/" comes back unchanged, so the response subscription is then on
     * the publish topic itself.
     */
    companion object {
        /** Answers to ".../messages/{type}" come on ".../responses/{type}". */
        fun responseTopicOf(publishTopic: String): String = publishTopic.replace("/messages/", "/responses/")
    }
}
