/*
 * Scan failure that carries an array of causes.
 */
package com.lanrevo.mse.iot.coord.coordinator.exceptions

import com.lanrevo.mse.iot.coord.coordinator.scan.permissions.Cause

data class ScanErrorException(val causes: Array<Cause>) : IllegalStateException() {

    /**
     * Data-class equality would compare the array by reference; contentEquals compares elements,
     * so exceptions with equal causes are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ScanErrorException

        if (!causes.contentEquals(other.causes)) return false
        if (message != other.message) return false

        return true
    }

    /**
     * Matches equals by hashing array contents; a null message adds 0.
     */
    override fun hashCode(): Int {
        var result = causes.contentHashCode()
        result = 31 * result + (message?.hashCode() ?: 0)
        return result
    }
}
