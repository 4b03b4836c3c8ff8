/*
 * The fields are mutable so that the progress client can add to downloadedBytes, which
 * OkHttpFactory does while holding the listener's lock.
 */
package com.lanrevo.mse.iot.commons.network.retrofit

/**
 * Progress of a set of downloads: bytes received over all files, the expected total (-1 while
 * unknown) and the number of files.
 */
interface DownloadProgressListener {
    var downloadedBytes: Long
    var totalBytesToDownload: Long
    var nFiles: Int

    /** Called as bytes of one file arrive, with that file's progress from 0 to 1. */
    fun onDownloadUpdate(currentFileProgress: Float)
}
