/*
 * Production clock reading the device's wall time, which moves if the user changes the system
 * clock.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.entity.clock

class ClockImpl : Clock {
    override fun now(): Long = System.currentTimeMillis()
}
