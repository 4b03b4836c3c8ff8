/*
 * Keeps the targets from registerUploadData in lateinit fields, so a validate call made first
 * throws UninitializedPropertyAccessException. Both validate methods follow one path: hash check,
 * decryption, then install. Install posts the progress steps to the executor and returns at once.
 * A failing stage sends one state to onUpgradeStateReceived and stops.
 */
package com.lanrevo.mse.iot.msl.mock.update.upload.impl

import com.lanrevo.mse.iot.coord.machine.Machine
import com.lanrevo.mse.iot.coord.machine.callbacks.CompletionBlock
import com.lanrevo.mse.iot.coord.machine.delegates.CoordinatorDelegate
import com.lanrevo.mse.iot.msl.mock.update.crypto.UpdateFileCrypto
import com.lanrevo.mse.iot.msl.mock.update.upload.UploadFilesHelper
import com.lanrevo.mse.iot.msl.mock.update.upload.model.UpgradeStates
import com.lanrevo.mse.iot.msl.mock.update.validation.ValidateUpdateHelper
import com.lanrevo.mse.iot.msl.mock.utils.thread.RunnableExecutor
import java.nio.ByteBuffer
import java.security.NoSuchAlgorithmException

/**
 * Files that pass the hash check are decrypted, then the install is simulated: 100 progress steps
 * of 50 ms reported to the coordinator, FIRMWARE_INSTALLED at 1.0 and UPGRADE_COMPLETED (with the
 * new firmware version) 5 s later, when the callback gets its success.
 */
class UploadFilesHelperImpl(
    private val validateUpdateHelper: ValidateUpdateHelper,
    private val fileCrypto: UpdateFileCrypto,
    private val executor: RunnableExecutor
) : UploadFilesHelper {

    /**
     * The steps read these fields when they run, so a new registerUploadData while steps are
     * queued changes what they report to.
     */
    private lateinit var machine: Machine
    private lateinit var newFirmwareVersion: String
    private lateinit var callback: CompletionBlock
    /**
     * Nullable: with no delegate, progress is not reported, but the install still completes.
     */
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
    override fun validateAndSendFileBytes(fileContent: ByteBuffer, hash: String?) {
        // A null hash fails like a bad one, without calling verifyFile.
        if (hash == null || !validateUpdateHelper.verifyFile(fileContent, hash, callback)) {
            onUpgradeStateReceived(UpgradeStates.FILE_NOT_VALIDATED, null)
            return
        }
        // When decryptFile returns null, it has already sent its error to callback.
        install(fileCrypto.decryptFile(fileContent, callback) != null)
    }

    @Throws(NoSuchAlgorithmException::class)
    override fun validateAndSendFilesBytes(filesContent: List<ByteBuffer>, hashes: List<String>) {
        // Every file must pass; the hash list goes to verifyFiles as given.
        if (!validateUpdateHelper.verifyFiles(filesContent, hashes, callback)) {
            onUpgradeStateReceived(UpgradeStates.FILE_NOT_VALIDATED, null)
            return
        }
        install(fileCrypto.decryptFiles(filesContent, callback) != null)
    }

    private fun install(decrypted: Boolean) {
        if (!decrypted) {
            // Only the state is sent here, because the crypto step already gave the callback its
            // error.
            onUpgradeStateReceived(UpgradeStates.FILE_NOT_DECRYPTED, null)
            return
        }
        onUpgradeStateReceived(UpgradeStates.FILE_DECRYPTED, null)
        // One shared counter: every post increments it, so the order in which the executor runs
        // the posts sets each progress value, not their loop index.
        var step = 0
        // All STEPS posts are made here at once, each with the delay STEP_DELAY; the executor
        // decides when they run.
        repeat(STEPS) {
            // Step 1 gives 0.01, step 50 gives 0.5 and step 100 gives 1.0; isFinished stays false
            // even at 1.0.
            executor.postDelayed(success = {
                step++
                val progress = step.toDouble() / STEPS
                delegate?.machineFOTAUpdateProgress(machine, progress, false)
                if (step == STEPS) {
                    // Only the post that brings the counter to STEPS schedules the completion, so
                    // it is scheduled once.
                    onUpgradeStateReceived(UpgradeStates.FIRMWARE_INSTALLED, null)
                    // UPGRADE_COMPLETED carries newFirmwareVersion as its message, and the
                    // callback gets its success only after that, COMPLETION_DELAY later.
                    executor.postDelayed(success = {
                        onUpgradeStateReceived(UpgradeStates.UPGRADE_COMPLETED, newFirmwareVersion)
                        callback.onProcessCompleted(null, null)
                    }, delay = COMPLETION_DELAY)
                }
            }, delay = STEP_DELAY)
        }
    }

    companion object {
        /**
         * STEPS also sets the progress resolution, 1/STEPS per step; both delays go to postDelayed
         * as they are.
         */
        private const val STEPS = 100
        private const val STEP_DELAY = 50L
        private const val COMPLETION_DELAY = 5000L
    }
}
