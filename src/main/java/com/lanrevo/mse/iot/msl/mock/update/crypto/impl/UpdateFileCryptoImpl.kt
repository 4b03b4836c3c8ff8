/*
 * Decrypts each buffer with the given Crypto and wraps the result in a new buffer.
 */
package com.lanrevo.mse.iot.msl.mock.update.crypto.impl

import com.lanrevo.mse.iot.coord.machine.callbacks.CompletionBlock
import com.lanrevo.mse.iot.msl.mock.update.crypto.UpdateFileCrypto
import com.lanrevo.mse.iot.msl.mock.utils.crypto.Crypto
import com.lanrevo.mse.iot.msl.mock.utils.error.IotSdkMSLException
import java.nio.ByteBuffer

class UpdateFileCryptoImpl(private val crypto: Crypto) : UpdateFileCrypto {
    /**
     * A single file goes through decryptFiles, so both share one error path; first() takes the
     * only element.
     */
    override fun decryptFile(fileContent: ByteBuffer, completionBlock: CompletionBlock): ByteBuffer? =
        decryptFiles(listOf(fileContent), completionBlock)?.first()

    override fun decryptFiles(filesContent: List<ByteBuffer>, completionBlock: CompletionBlock): List<ByteBuffer>? =
        try {
            // array() needs an array-backed buffer; any exception, including from such a buffer,
            // ends in the same error.
            filesContent.map { ByteBuffer.wrap(crypto.decrypt(it.array())) }
        } catch (exception: Exception) {
            // The cause is not kept: every failure gives the same message, and one bad file fails
            // the whole list.
            completionBlock.onProcessCompleted(IotSdkMSLException("Error decrypting file data content"), null)
            null
        }
}
