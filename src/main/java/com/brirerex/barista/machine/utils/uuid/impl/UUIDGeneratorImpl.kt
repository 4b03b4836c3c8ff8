/*
 * Produces a random version 4 UUID from java.util.UUID in its standard hyphenated text form.
 */
package com.brirerex.barista.machine.utils.uuid.impl

import com.brirerex.barista.machine.utils.uuid.UUIDGenerator
import java.util.UUID

class UUIDGeneratorImpl : UUIDGenerator {
    override fun getRandomUUID(): String {
        return UUID.randomUUID().toString()
    }
}
