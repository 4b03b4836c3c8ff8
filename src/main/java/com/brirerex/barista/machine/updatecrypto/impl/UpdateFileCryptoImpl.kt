package com.brirerex.barista.machine.updatecrypto.impl

import com.lanrevo.mse.iot.coord.machine.callbacks.CompletionBlock
import com.brirerex.barista.machine.updatecrypto.UpdateFileCrypto
import com.brirerex.barista.machine.updateupload.model.UpgradeStates
import com.brirerex.barista.machine.utils.crypto.Crypto
import com.brirerex.barista.machine.utils.error.IotSdkMSLException
import java.nio.ByteBuffer

/**
 * Implementation to decrypt the file
 * @param crypto: used to decrypt the file contents
 */
internal class UpdateFileCryptoImpl(
    private val crypto: Crypto,
) : UpdateFileCrypto {

    /**
     * Decrypt the file
     * @param fileContent: array of bytes of the encrypted file
     * @return array of bytes of the decrypted file
     */
    override fun decryptFile(fileContent: ByteBuffer, completionBlock: CompletionBlock): ByteBuffer? {
        return try {
            // array() needs an accessible backing array. A buffer without one throws here, and
            // that is reported through the catch below.
            val bytes = fileContent.array()
            val decryptedBytes = crypto.decrypt(bytes)

            val buffer =
                ByteBuffer.allocate(decryptedBytes.size)
                    .put(decryptedBytes)

            buffer
        } catch (e: Exception) {
            // Any failure goes to completionBlock, and null is returned instead of rethrowing, so
            // callers must check for null.
            completionBlock.onProcessCompleted(
                IotSdkMSLException(
                    "Error decrypting file data content",
                ),
                null,
            )
            null
        }
    }

    /**
     * Decrypt the files
     * @param filesContent: array of bytes of the encrypted file
     * @return array of bytes of the decrypted file
     */
    override fun decryptFiles(
        filesContent: List<ByteBuffer>,
        completionBlock: CompletionBlock,
        onUpgradeStateReceived: (UpgradeStates, String?) -> Unit,
    ): List<ByteBuffer>? {
        // The loop is all or nothing: one failing file drops every buffer already decrypted and
        // returns null.
        try {
            val byteBufferList: MutableList<ByteBuffer> = ArrayList(filesContent.size)
            for (fileContent in filesContent) {
                // The whole backing array is decrypted, whatever the buffer's position or limit.
                val bytes = fileContent.array()
                val decryptedBytes = crypto.decrypt(bytes)

                // This is sent once per file, right after that file decrypts, so the count of
                // these events shows how far decryption got before any failure.
                onUpgradeStateReceived(UpgradeStates.FILE_DOWNLOADED, null)

                val buffer =
                    ByteBuffer.allocate(decryptedBytes.size)
                        .put(decryptedBytes)

                byteBufferList.add(buffer)
            }
            return byteBufferList
        } catch (e: Exception) {
            // The error is reported once for the batch, without saying which file failed.
            completionBlock.onProcessCompleted(
                IotSdkMSLException(
                    "Error decrypting file data content",
                ),
                null,
            )
        }

        return null
    }
}
