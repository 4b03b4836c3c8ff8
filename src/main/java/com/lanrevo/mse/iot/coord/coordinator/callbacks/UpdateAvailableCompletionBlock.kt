/*
 * Receives an update check result, where error, machine and availability may each be null.
 */
package com.lanrevo.mse.iot.coord.coordinator.callbacks

import com.lanrevo.mse.iot.coord.machine.Machine
import com.lanrevo.mse.iot.coord.machine.model.UpdateAvailable

interface UpdateAvailableCompletionBlock {
    fun onUpdateChecked(throwable: Throwable?, machine: Machine?, updateAvailable: UpdateAvailable?)
}
