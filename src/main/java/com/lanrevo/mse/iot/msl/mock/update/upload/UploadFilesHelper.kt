/*
 * Interface only; results arrive through onUpgradeStateReceived and the callback, not through
 * return values.
 */
package com.lanrevo.mse.iot.msl.mock.update.upload

import com.lanrevo.mse.iot.coord.machine.Machine
import com.lanrevo.mse.iot.coord.machine.callbacks.CompletionBlock
import com.lanrevo.mse.iot.coord.machine.delegates.CoordinatorDelegate
import com.lanrevo.mse.iot.msl.mock.update.upload.model.UpgradeStates
import java.nio.ByteBuffer
import java.security.NoSuchAlgorithmException

/**
 * Checks, decrypts and "installs" downloaded firmware on a simulated machine, reporting the
 * progress to the coordinator. registerUploadData must run before either validate method.
 */
interface UploadFilesHelper {
    /**
     * Supplies the machine, target version, callback, delegate and state listener that the later
     * validate call reports to.
     */
    fun registerUploadData(
        machine: Machine,
        newFirmwareVersion: String,
        callback: CompletionBlock,
        coordinatorDelegate: CoordinatorDelegate?,
        onUpgradeStateReceived: (state: UpgradeStates, message: String?) -> Unit
    )

    /**
     * The single-file form accepts a null hash; the list form takes non-null hashes.
     */
    @Throws(NoSuchAlgorithmException::class)
    fun validateAndSendFileBytes(fileContent: ByteBuffer, hash: String?)

    @Throws(NoSuchAlgorithmException::class)
    fun validateAndSendFilesBytes(filesContent: List<ByteBuffer>, hashes: List<String>)
}
