/*
 * Receives the scan outcome: an optional error plus the machines found.
 */
package com.lanrevo.mse.iot.coord.coordinator.callbacks

import com.lanrevo.mse.iot.coord.machine.Machine

interface ScanCompletionBlock {
    fun onScanCompleted(throwable: Throwable?, machines: Array<Machine>)
}
