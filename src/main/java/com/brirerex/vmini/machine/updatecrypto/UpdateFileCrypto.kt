/*
 * Decrypts downloaded update files and reports a failure twice: on the completion block and by
 * returning null, so a caller seeing null has no further error to send. The multi-file form also
 * reports progress to the caller's upgrade-state listener.
 */
package com.brirerex.vmini.machine.updatecrypto

import com.lanrevo.mse.iot.coord.machine.callbacks.CompletionBlock
import com.brirerex.vmini.machine.updateupload.model.UpgradeStates
import java.nio.ByteBuffer

interface UpdateFileCrypto {
    /**
     * @param fileContent file binary content
     * @param completionBlock Block of code that will be launched in order to get the callback of an operation
     * @return decrypted file content or null if failed
     */
    fun decryptFile(fileContent: ByteBuffer, completionBlock: CompletionBlock): ByteBuffer?

    /**
     * @param filesContent list of files' binary contents
     * @param completionBlock Block of code that will be launched in order to get the callback of an operation
     * @return list of decrypted files' binary contents or null if failed
     */
    fun decryptFiles(filesContent: List<ByteBuffer>, completionBlock: CompletionBlock, onUpgradeStateReceived: ((UpgradeStates, String?) -> Unit)): List<ByteBuffer>?
}
