/*
 * Declares the public entry point of the SDK: callers register telemetry, machine and FOTA library
 * descriptions, scan for machines over Bluetooth, then check for and install firmware updates on a
 * Machine. Results come back asynchronously through the callback interfaces passed to scan,
 * checkForUpdate and startUpgrade. Log entries reach a listener as a list of CoordinatorLog.
 */
package com.lanrevo.mse.iot.coord.coordinator

import android.Manifest

import androidx.annotation.RequiresPermission

import com.lanrevo.mse.iot.coord.coordinator.callbacks.ScanCompletionBlock
import com.lanrevo.mse.iot.coord.coordinator.callbacks.UpdateAvailableCompletionBlock
import com.lanrevo.mse.iot.coord.coordinator.callbacks.UpgradeProgressCompletionBlock
import com.lanrevo.mse.iot.coord.coordinator.exceptions.MissingConfigurationException
import com.lanrevo.mse.iot.coord.coordinator.logger.model.CoordinatorLog
import com.lanrevo.mse.iot.coord.coordinator.models.CoordinatorConfiguration
import com.lanrevo.mse.iot.coord.fota.FotaLibDescription
import com.lanrevo.mse.iot.coord.machine.Machine
import com.lanrevo.mse.iot.coord.machine.MachineLibDescription
import com.lanrevo.mse.iot.coord.telemetry.TelemetryLibDescription

import java.security.NoSuchAlgorithmException

interface Coordinator {

    /**
     * The three register overloads differ only in vararg element type, so each call registers one
     * kind of library description.
     */
    fun register(vararg telemetryLibs: TelemetryLibDescription)

    fun register(vararg machineLibs: MachineLibDescription)

    fun register(vararg fotalibs: FotaLibDescription)

    /**
     * Lint flags callers that do not hold both Bluetooth permissions; the same holds for the timed
     * overload below.
     */
    @RequiresPermission(allOf = [Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN])
    fun scan(scanCompletionBlock: ScanCompletionBlock)

    @RequiresPermission(allOf = [Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN])
    fun scan(time: Long?, scanCompletionBlock: ScanCompletionBlock)

    fun stopScan()

    fun checkForUpdate(machine: Machine, updateAvailableCompletionBlock: UpdateAvailableCompletionBlock)
    fun startUpgrade(machine: Machine, upgradeProgressCompletionBlock: UpgradeProgressCompletionBlock)

    fun registerLogsListener(logsListener: (List<CoordinatorLog>) -> Unit)
    /**
     * Listed so Java callers see these exceptions, since Kotlin declares no checked exceptions.
     */
    @Throws(NoSuchElementException::class, MissingConfigurationException::class, NoSuchAlgorithmException::class)
    fun deserializeMachine(serialisedMachine: String): Machine
    fun fotaUserConfirmationError(throwable: Throwable, machine: Machine)

    fun apply(configuration: CoordinatorConfiguration)
}
