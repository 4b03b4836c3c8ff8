/*
 * Supplies random identifiers as strings.
 */
package com.brirerex.vertuonext.machine.utils.uuid

interface UUIDGenerator {
    fun getRandomUUID(): String
}
