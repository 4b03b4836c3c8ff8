/*
 * Converts a machine to a string and back; VMiniMachine.serialise delegates here.
 */
package com.brirerex.vmini.machine.utils.translation

import android.content.Context
import java.security.NoSuchAlgorithmException

interface VMiniMachineDataTranslator<T> {
    @Throws(NoSuchAlgorithmException::class)
    fun serialize(item: T): String

    @Throws(NoSuchAlgorithmException::class)
    fun deserialize(serialized: String, context: Context): T?
}
