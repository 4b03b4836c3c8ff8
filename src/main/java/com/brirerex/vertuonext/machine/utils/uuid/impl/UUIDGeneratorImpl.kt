/*
 * Returns a fresh random (version 4) UUID from java.util.UUID in its 36-character text form.
 */
package com.brirerex.vertuonext.machine.utils.uuid.impl

import com.brirerex.vertuonext.machine.utils.uuid.UUIDGenerator
import java.util.UUID

class UUIDGeneratorImpl: UUIDGenerator {
    override fun getRandomUUID(): String = UUID.randomUUID().toString()
}
