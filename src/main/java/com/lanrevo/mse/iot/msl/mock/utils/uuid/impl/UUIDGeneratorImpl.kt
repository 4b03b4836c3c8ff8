/*
 * randomUUID draws a random java.util.UUID in 36-character hyphenated form; fixedUuid is a plain
 * field that starts as null.
 */
package com.lanrevo.mse.iot.msl.mock.utils.uuid.impl

import com.lanrevo.mse.iot.msl.mock.utils.uuid.UUIDGenerator
import java.util.UUID

class UUIDGeneratorImpl : UUIDGenerator {
    override val randomUUID: String
        get() = UUID.randomUUID().toString()

    override var fixedUuid: String? = null
}
