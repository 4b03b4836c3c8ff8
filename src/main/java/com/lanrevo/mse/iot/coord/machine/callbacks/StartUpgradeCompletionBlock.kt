/*
 * Answer to starting an upgrade: an error or the map of files to download.
 */
package com.lanrevo.mse.iot.coord.machine.callbacks

interface StartUpgradeCompletionBlock {
    fun onFileReceived(throwable: Throwable?, filesToDownload: Map<String, Any>?)
}
