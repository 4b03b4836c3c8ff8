/*
 * Supplies random identifiers as strings to callers that need a fresh one.
 */
package com.brirerex.barista.machine.utils.uuid

interface UUIDGenerator {
    fun getRandomUUID(): String
}
