/*
 * Holds one queued message row with its send attempt count and creation time.
 */
package com.lanrevo.mse.iot.commons.persistence.model

data class StoredDataHubMessage (
    val id: String,
    val brandId: Int,
    val keyId: String,
    val topic: String,
    val machineId: String,
    val message: String,
    val timestamp: Long,
    val attempts: Int
)
