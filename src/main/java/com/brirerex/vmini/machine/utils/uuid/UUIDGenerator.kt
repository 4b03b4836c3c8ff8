/*
 * Contract for getting a random UUID as a string.
 */
package com.brirerex.vmini.machine.utils.uuid

interface UUIDGenerator {
    fun getRandomUUID(): String
}
