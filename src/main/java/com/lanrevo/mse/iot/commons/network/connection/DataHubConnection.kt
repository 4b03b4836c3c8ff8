/*
 * Declares the contract for a messaging connection: connect reports status changes through a
 * callback, publish reports the delivery result of each message, and subscribe hands each received
 * payload, as text or null, to a callback.
 */
package com.lanrevo.mse.iot.commons.network.connection

import com.lanrevo.mse.iot.commons.models.ConnectionStatus
import com.lanrevo.mse.iot.commons.models.DeliveryStatus

interface DataHubConnection {

    // Connect
    fun connect(iotConnectionCallback: (status: ConnectionStatus) -> Unit)

    // Disconnect
    fun disconnect()

    // Publish
    abstract fun publish(
        iotMessage: String,
        publishTopic: String,
        iotMessageDeliveryCallback: (status: DeliveryStatus) -> Unit
    )

    // Subscribe
    abstract fun subscribe(topic: String, iotMessageReceiverCallback: (data: String?) -> Unit)

    // Unsubscribe
    abstract fun unsubscribe(topic: String)
}
