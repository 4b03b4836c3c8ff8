/*
 * Checks update files against their hashes, decrypts them, then runs a timed progress sequence on
 * the executor and reports the outcome. registerUploadData fills the shared fields that every
 * later step reads, so it must run first. When the rounded progress reaches 1.0,
 * FIRMWARE_INSTALLED is reported and a delayed completion reports UPGRADE_COMPLETED with the new
 * version. A failed check ends the flow with a failure state and a null version.
 */
package com.brirerex.vmini.machine.updateupload.impl

import com.lanrevo.mse.iot.coord.machine.Machine
import com.lanrevo.mse.iot.coord.machine.callbacks.CompletionBlock
import com.lanrevo.mse.iot.coord.machine.delegates.CoordinatorDelegate
import com.brirerex.vmini.machine.updatecrypto.UpdateFileCrypto
import com.brirerex.vmini.machine.updateupload.UploadFilesHelper
import com.brirerex.vmini.machine.updateupload.model.UpgradeStates
import com.brirerex.vmini.machine.updatevalidation.ValidateUpdateHelper
import com.brirerex.vmini.machine.utils.thread.RunnableExecutor
import java.nio.ByteBuffer
import java.security.NoSuchAlgorithmException

class UploadFilesHelperImpl(
    private val validator: ValidateUpdateHelper,
    private val fileCrypto: UpdateFileCrypto,
    private val executor: RunnableExecutor
) : UploadFilesHelper {

    /**
     * These are lateinit, so reading any of them before registerUploadData throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var machine: Machine
    private lateinit var newFirmwareVersion: String
    private lateinit var callback: CompletionBlock
    private var delegate: CoordinatorDelegate? = null
    private lateinit var onUpgradeStateReceived: (UpgradeStates, String?) -> Unit

    override fun registerUploadData(machine: Machine, newFirmwareVersion: String, callback: CompletionBlock, coordinatorDelegate: CoordinatorDelegate?, onUpgradeStateReceived: (UpgradeStates, String?) -> Unit) {
        this.machine = machine
        this.newFirmwareVersion = newFirmwareVersion
        this.callback = callback
        this.delegate = coordinatorDelegate
        this.onUpgradeStateReceived = onUpgradeStateReceived
    }

    @Throws(NoSuchAlgorithmException::class)
    override fun validateAndSendFileBytes(fileContent: ByteBuffer, hash: String) {
        // Validation must pass before decryption is tried; a false result ends the flow with
        // FILE_NOT_VALIDATED and shows no progress.
        val areFileBytesValidated = validator.verifyFile(fileContent, hash, callback)
        if (areFileBytesValidated) {
            // A null result leads to FILE_NOT_DECRYPTED; only decrypted bytes start the progress
            // sequence.
            val fileBytes = fileCrypto.decryptFile(fileContent, callback)
            if (fileBytes != null) {
                onUpgradeStateReceived(UpgradeStates.FILE_DOWNLOADED, null)
                animateFileProgress(fileBytes)
            } else {
                onUpgradeStateReceived(UpgradeStates.FILE_NOT_DECRYPTED, null)
            }
        } else {
            onUpgradeStateReceived(UpgradeStates.FILE_NOT_VALIDATED, null)
        }
    }

    @Throws(NoSuchAlgorithmException::class)
    override fun validateAndSendFilesBytes(filesContent: List<ByteBuffer>, hashes: MutableList<String>) {
        val areFilesBytesValidated = validator.verifyFiles(filesContent, hashes, callback)
        if (areFilesBytesValidated) {
            // Unlike the single-file path, this method reports no FILE_DOWNLOADED itself;
            // decryptFiles receives the state listener instead, and a null result reports
            // FILE_NOT_DECRYPTED.
            val filesBytes = fileCrypto.decryptFiles(filesContent, callback, onUpgradeStateReceived)
            filesBytes?.let {
                animateFilesProgress(it)
            } ?: let {
                onUpgradeStateReceived(UpgradeStates.FILE_NOT_DECRYPTED, null)
            }
        } else {
            onUpgradeStateReceived(UpgradeStates.FILE_NOT_VALIDATED, null)
        }
    }

    /**
     * Adds 0.01, rounds to two decimals and returns the rounded value, so each step stays on that
     * grid. For example, a step from 0.99 gives exactly 1.0, which reports FIRMWARE_INSTALLED and
     * schedules completion.
     */
    private fun updateFileProgress(buffer: ByteBuffer, progress: Double): Double {
        var progressBis = progress
        progressBis += 0.01
        var roundedValueBis = progressBis
        roundedValueBis *= 100.0
        roundedValueBis = Math.round(roundedValueBis).toDouble()
        roundedValueBis /= 100.0
        delegate?.machineFOTAUpdateProgress(machine, roundedValueBis, false)
        if (roundedValueBis == 1.0) {
            onUpgradeStateReceived(UpgradeStates.FIRMWARE_INSTALLED, null)
            scheduleUpgradeCompletion()
        }
        return roundedValueBis
    }

    /**
     * Each step adds 0.01 / size; the reported value is rounded to three decimals. For example,
     * with size 2 each step is 0.005, and 200 steps reach 1.0.
     */
    private fun updateFilesProgress(progress: Double, size: Int): Double {
        var progressBis = progress
        progressBis += (0.01).div(size)
        var roundedValueBis = progressBis
        roundedValueBis *= 1000.0
        roundedValueBis = Math.round(roundedValueBis).toDouble()
        roundedValueBis /= 1000.0
        delegate?.machineFOTAUpdateProgress(machine, roundedValueBis, false)
        if (roundedValueBis == 1.0) {
            onUpgradeStateReceived(UpgradeStates.FIRMWARE_INSTALLED, null)
            scheduleUpgradeCompletion()
        }
        // Unlike the single-file version, this returns the unrounded sum, so rounding affects only
        // the reported value and the 1.0 check.
        return progressBis
    }

    /**
     * This is the only place a firmware version reaches the listener; the completion callback is
     * then finished with two nulls.
     */
    private fun notifyUpgradeCompleted() {
        onUpgradeStateReceived(UpgradeStates.UPGRADE_COMPLETED, newFirmwareVersion)
        callback.onProcessCompleted(null, null)
    }

    private fun animateFileProgress(fileContent: ByteBuffer) {
        var progress = 0.0
        // Posts all 100 steps at once with the same delay, each adding 0.01 for a total of 1.0.
        // The steps share the captured progress variable, so each one builds on the value left by
        // the last step that ran.
        repeat(100) {
            executor.postDelayed(runnable = {
                progress = updateFileProgress(fileContent, progress)
            }, delay = 50)
        }
    }

    private fun animateFilesProgress(filesContent: List<ByteBuffer>) {
        var progress = 0.0
        // Posts 100 steps per file, each adding 0.01 divided by the file count. With 3 files that
        // is 300 steps of about 0.0033, summing to 1.0.
        filesContent.forEach { _ ->
            repeat(100) {
                executor.postDelayed(runnable = {
                    progress = updateFilesProgress(progress, filesContent.size)
                }, delay = 50)
            }
        }
    }

    /**
     * Runs with a delay of 5000 after progress reaches 1.0, so UPGRADE_COMPLETED comes after
     * FIRMWARE_INSTALLED.
     */
    private fun scheduleUpgradeCompletion() {
        executor.postDelayed(runnable = {
            notifyUpgradeCompleted()
        }, delay = 5000)
    }
}
