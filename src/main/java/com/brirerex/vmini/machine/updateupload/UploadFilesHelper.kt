/*
 * Declares how update files are checked and sent. The caller first stores the machine, target
 * version, callbacks and optional delegate, then passes one buffer, or a list of buffers, with
 * their expected hashes.
 */
package com.brirerex.vmini.machine.updateupload

import com.lanrevo.mse.iot.coord.machine.Machine
import com.lanrevo.mse.iot.coord.machine.callbacks.CompletionBlock
import com.lanrevo.mse.iot.coord.machine.delegates.CoordinatorDelegate
import com.brirerex.vmini.machine.updateupload.model.UpgradeStates
import java.nio.ByteBuffer
import java.security.NoSuchAlgorithmException

interface UploadFilesHelper {

    /**
     * Must run before either send method, because both send methods rely on what is stored here.
     */
    fun registerUploadData(
        machine: Machine,
        newFirmwareVersion: String,
        callback: CompletionBlock,
        coordinatorDelegate: CoordinatorDelegate?,
        onUpgradeStateReceived: (state: UpgradeStates, firmwareVersion: String?) -> Unit
    )

    @Throws(NoSuchAlgorithmException::class)
    fun validateAndSendFileBytes(fileContent: ByteBuffer, hash: String)

    @Throws(NoSuchAlgorithmException::class)
    fun validateAndSendFilesBytes(filesContent: List<ByteBuffer>, hashes: MutableList<String>)
}
