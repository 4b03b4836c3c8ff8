/*
 * Decrypts update files with the injected Crypto and copies each result into a new ByteBuffer. Any
 * exception becomes one generic IotSdkMSLException on the completion block plus a null return, and
 * the original exception is not passed on.
 */
package com.brirerex.vmini.machine.updatecrypto.impl

import com.lanrevo.mse.iot.coord.machine.callbacks.CompletionBlock
import com.brirerex.vmini.machine.updatecrypto.UpdateFileCrypto
import com.brirerex.vmini.machine.updateupload.model.UpgradeStates
import com.brirerex.vmini.machine.utils.crypto.Crypto
import com.brirerex.vmini.machine.utils.error.IotSdkMSLException
import java.nio.ByteBuffer

class UpdateFileCryptoImpl(private val crypto: Crypto) : UpdateFileCrypto {
    override fun decryptFile(fileContent: ByteBuffer, completionBlock: CompletionBlock): ByteBuffer? {
        return try {
            // array() returns the whole backing array regardless of position and limit, and throws
            // for a buffer with no accessible array, which lands in the catch. The new buffer's
            // position is left at its end after put.
            val content = crypto.decrypt(fileContent.array()).let {
                ByteBuffer.allocate(it.size).put(it)
            }

            content
        } catch (exception: Exception) {
            completionBlock.onProcessCompleted(
                IotSdkMSLException(
                    "Error decrypting file data content"
                ), null
            )
            null
        }
    }

    override fun decryptFiles(filesContent: List<ByteBuffer>, completionBlock: CompletionBlock, onUpgradeStateReceived: ((UpgradeStates, String?) -> Unit)): List<ByteBuffer>? {
        return try {
            filesContent.map {
                crypto.decrypt(it.array()).also {
                    // FILE_DOWNLOADED is sent once per file right after it decrypts. With three
                    // files and a failure on the third, the listener has already seen two states
                    // before the error arrives.
                    onUpgradeStateReceived.invoke(UpgradeStates.FILE_DOWNLOADED, null)
                }
                    .let { binary ->
                        ByteBuffer.allocate(binary.size).put(binary)
                    }
            }
        } catch (exception: Exception) {
            completionBlock.onProcessCompleted(
                IotSdkMSLException(
                    "Error decrypting file data content"
                ), null
            )
            null
        }
    }
}
