/*
 * Declares how update files reach a machine: one call registers the machine, firmware version and
 * callbacks, and two others send file bytes with their expected hashes.
 */
package com.brirerex.vertuonext.machine.updateupload

import com.lanrevo.mse.iot.coord.machine.Machine
import com.lanrevo.mse.iot.coord.machine.callbacks.CompletionBlock
import com.lanrevo.mse.iot.coord.machine.delegates.CoordinatorDelegate
import com.brirerex.vertuonext.machine.updateupload.model.UpgradeStates
import java.nio.ByteBuffer
import java.security.NoSuchAlgorithmException

interface UploadFilesHelper {
    /**
     * Upgrade states and error text come back through onUpgradeStateReceived.
     */
    fun registerUploadData(machine: Machine, newFirmwareVersion: String, callback: CompletionBlock, coordinatorDelegate: CoordinatorDelegate?,
                           onUpgradeStateReceived: (upgradeStates: UpgradeStates, errorText: String) -> Unit)
    /**
     * The JDK throws NoSuchAlgorithmException when a digest algorithm is unavailable.
     */
    @Throws(NoSuchAlgorithmException::class)
    fun validateAndSendFileBytes(fileContent: ByteBuffer, hash: String)
    @Throws(NoSuchAlgorithmException::class)
    fun validateAndSendFilesBytes(filesContent: List<ByteBuffer>, hashes: List<String>)
}
