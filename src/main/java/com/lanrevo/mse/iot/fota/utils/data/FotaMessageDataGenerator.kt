/*
 * Defines how FOTA message data is built as a list of maps from a machine, its nonce data and a
 * market.
 */
package com.lanrevo.mse.iot.fota.utils.data

import com.lanrevo.mse.iot.coord.machine.Machine
import com.lanrevo.mse.iot.coord.machine.model.NonceObject

interface FotaMessageDataGenerator {
    fun generateArrayOfMaps(machine: Machine, nonceObject: NonceObject, market: String): List<Map<String, Any>>
}
