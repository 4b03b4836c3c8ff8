/*
 * A one-method time source, used by the rating repository to stamp app opens.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.entity.clock

/**
 * The current time in epoch milliseconds; injected so that time can be set in tests.
 */
interface Clock {
    fun now(): Long
}
