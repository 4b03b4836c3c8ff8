/*
 * Supplies a random version 4 UUID from java.util.UUID in its standard text form.
 */
package com.brirerex.vmini.machine.utils.uuid.impl

import com.brirerex.vmini.machine.utils.uuid.UUIDGenerator
import java.util.UUID

class UUIDGeneratorImpl : UUIDGenerator {
    override fun getRandomUUID(): String = UUID.randomUUID().toString()
}
