/*
 * Both methods report a failure to the block and return null, so a caller only checks for null and
 * does not report the error again.
 */
package com.lanrevo.mse.iot.msl.mock.update.crypto

import com.lanrevo.mse.iot.coord.machine.callbacks.CompletionBlock
import java.nio.ByteBuffer

interface UpdateFileCrypto {
    /** The decrypted content, or null (the error then went to [completionBlock]). */
    fun decryptFile(fileContent: ByteBuffer, completionBlock: CompletionBlock): ByteBuffer?

    /** The decrypted contents, or null (the error then went to [completionBlock]). */
    fun decryptFiles(filesContent: List<ByteBuffer>, completionBlock: CompletionBlock): List<ByteBuffer>?
}
