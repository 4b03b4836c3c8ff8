/*
 * Supplies UUID strings, either random per read or one settable fixed value.
 */
package com.lanrevo.mse.iot.msl.mock.utils.uuid

interface UUIDGenerator {
    /** A new random UUID on each read. */
    val randomUUID: String

    /** A UUID every mock library also answers to, when set. */
    var fixedUuid: String?
}
