package com.lanrevo.mse.iot.commons.network.service

import com.lanrevo.mse.iot.commons.persistence.model.StoredDataHubMessage

/**
 * Sends the messages of one machine key to the data hub.
 */
interface DataHubService {
    /** Publishes the message and passes the first answer on the matching response topic on. */
    fun subscribeAndSendMessage(message: StoredDataHubMessage, type: Int, onResponse: (String?) -> Unit)

    /** Stores the message, publishes it and drops it from storage once it is delivered. */
    fun sendMessage(message: StoredDataHubMessage, type: Int)

    /** Publishes a message kept in storage; a failed delivery counts an attempt. */
    fun sendMessageFromStorage(message: StoredDataHubMessage)
}
