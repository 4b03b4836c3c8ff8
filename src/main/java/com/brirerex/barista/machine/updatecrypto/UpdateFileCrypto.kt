package com.brirerex.barista.machine.updatecrypto

import com.lanrevo.mse.iot.coord.machine.callbacks.CompletionBlock
import com.brirerex.barista.machine.updateupload.model.UpgradeStates
import java.nio.ByteBuffer

/**
 * Interface to decrypt the files
 */
interface UpdateFileCrypto {

    /**
     * Decrypt the file
     * @param fileContent: array of bytes of the encrypted file
     * @return array of bytes of the decrypted file
     */
    fun decryptFile(fileContent: ByteBuffer, completionBlock: CompletionBlock): ByteBuffer?

    /**
     * Decrypt the files
     * @param filesContent: array of bytes of the encrypted files
     * @return array of bytes of the decrypted files
     */
    fun decryptFiles(
        filesContent: List<ByteBuffer>,
        completionBlock: CompletionBlock,
        onUpgradeStateReceived: (UpgradeStates, String?) -> Unit,
    ): List<ByteBuffer>?
}
