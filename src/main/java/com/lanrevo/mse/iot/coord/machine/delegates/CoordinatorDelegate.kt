/*
 * Interface only; UploadFilesHelperImpl reports simulated install progress through
 * machineFOTAUpdateProgress.
 */
package com.lanrevo.mse.iot.coord.machine.delegates

import com.lanrevo.mse.iot.coord.machine.Action
import com.lanrevo.mse.iot.coord.machine.Machine
import com.lanrevo.mse.iot.coord.telemetry.AnalyticsPart
import com.lanrevo.mse.iot.coord.telemetry.MachineTelemetryPart
import com.lanrevo.mse.iot.coord.telemetry.TelemetryProtocol

/**
 * What machine and FOTA libraries report back to the coordinator.
 */
interface CoordinatorDelegate {
    /**
     * Two progress values, one for the current file and one for the whole download.
     */
    fun fotaDownloadFilesUpdateProgress(fileProgress: Float, overallProgress: Float, isFinished: Boolean)

    /**
     * telemetryProtocol defaults to null, so callers may leave it out.
     */
    fun machineDidExecutedAction(
        machine: Machine,
        action: Action,
        machineTelemetryPart: MachineTelemetryPart?,
        telemetryProtocol: TelemetryProtocol? = null
    )

    /**
     * UploadFilesHelperImpl sends values from 0.01 to 1.0, always with isFinished false.
     */
    fun machineFOTAUpdateProgress(machine: Machine, progress: Double, isFinished: Boolean)

    fun machineReportsAnalytics(machine: Machine, analyticsPart: AnalyticsPart)
}
