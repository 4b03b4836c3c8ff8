/*
 * Round-trips items through strings; deserialize returns null for strings it rejects.
 */
package com.lanrevo.mse.iot.msl.mock.utils.translation

import java.security.NoSuchAlgorithmException

interface MockMachineDataTranslator<T> {
    @Throws(NoSuchAlgorithmException::class)
    fun serialize(item: T): String

    @Throws(NoSuchAlgorithmException::class)
    fun deserialize(serialized: String): T?
}
