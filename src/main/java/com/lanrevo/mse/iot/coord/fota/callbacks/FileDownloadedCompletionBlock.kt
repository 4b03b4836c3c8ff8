/*
 * Answer to one download: an error, or the file's id and bytes.
 */
package com.lanrevo.mse.iot.coord.fota.callbacks

import java.nio.ByteBuffer

interface FileDownloadedCompletionBlock {
    fun fileDownloadedCompletionBlock(throwable: Throwable?, fileId: String?, fileContents: ByteBuffer?)
}
