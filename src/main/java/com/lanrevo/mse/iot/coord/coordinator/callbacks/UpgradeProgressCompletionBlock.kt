/*
 * Receives upgrade progress as an optional error, the machine, the current phase, a progress value
 * and a finished flag.
 */
package com.lanrevo.mse.iot.coord.coordinator.callbacks

import com.lanrevo.mse.iot.coord.machine.Machine

interface UpgradeProgressCompletionBlock {
    enum class Phase {
        CHECKING_REGISTERED_FOTA_LIBS,
        CHECKING_MANIFEST,
        DOWNLOADING_FILES,
        INSTALLING_FIRMWARE
    }

    fun onUpdateProgress(error: Throwable?, machine: Machine, currentPhase: Phase, progress: Float, isFinished: Boolean)
}
