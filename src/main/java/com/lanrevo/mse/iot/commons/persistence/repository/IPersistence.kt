/*
 * Contract for storing pending messages, listing or fetching them, deleting one by id, and
 * counting a send attempt.
 */
package com.lanrevo.mse.iot.commons.persistence.repository

import com.lanrevo.mse.iot.commons.persistence.model.StoredDataHubMessage

interface IPersistence {
    fun addMessage(message: StoredDataHubMessage)
    fun getAllMessages(): List<StoredDataHubMessage>
    fun deleteMessageIfExist(id: String)
    fun selectById(id: String): StoredDataHubMessage?
    fun updateAttempt(id: String)
    fun addAttemptToMessage(id: String)
}
