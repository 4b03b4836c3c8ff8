/*
 * Converts items of type T to a String and back; reading takes an Android Context and may yield
 * null.
 */
package com.brirerex.barista.machine.utils.translation

import android.content.Context
import java.security.NoSuchAlgorithmException

interface BaristaMachineDataTranslator<T> {
    @Throws(NoSuchAlgorithmException::class)
    fun deserialize(serialized: String, context: Context): T?
    @Throws(NoSuchAlgorithmException::class)
    fun serialize(item: T): String
}
