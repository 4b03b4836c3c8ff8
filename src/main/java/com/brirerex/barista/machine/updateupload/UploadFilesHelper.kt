/*
 * Interface for sending update files to a machine. registerUploadData takes the machine, the new
 * firmware version, a completion callback, an optional coordinator delegate and a listener for
 * upgrade state and reason. The two validate methods take file contents as ByteBuffers together
 * with expected hash strings. They may throw NoSuchAlgorithmException.
 */
package com.brirerex.barista.machine.updateupload

import com.lanrevo.mse.iot.coord.machine.Machine
import com.lanrevo.mse.iot.coord.machine.callbacks.CompletionBlock
import com.lanrevo.mse.iot.coord.machine.delegates.CoordinatorDelegate
import com.brirerex.barista.machine.updateupload.model.UpgradeStates
import java.nio.ByteBuffer
import java.security.NoSuchAlgorithmException
import kotlin.jvm.Throws

interface UploadFilesHelper {
    fun registerUploadData(
        machine: Machine,
        newFirmwareVersion: String,
        callback: CompletionBlock,
        coordinatorDelegate: CoordinatorDelegate?,
        onUpgradeStateReceived: (status: UpgradeStates, reason: String) -> Unit
    )

    @Throws(NoSuchAlgorithmException::class)
    fun validateAndSendFilesBytes(
        filesContent: List<ByteBuffer>,
        hashes: List<String>
    )

    /**
     * Single-file form of validateAndSendFilesBytes: one buffer checked against one hash string.
     */
    @Throws(NoSuchAlgorithmException::class)
    fun validateAndSendFileBytes(
        fileContent: ByteBuffer,
        hash: String
    )
}
