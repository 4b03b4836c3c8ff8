/*
 * Answer to a check: an error or the manifest string.
 */
package com.lanrevo.mse.iot.coord.fota.callbacks

interface CheckUpdateCompletionBlock {
    fun checkUpdateCompletionBlock(throwable: Throwable?, updateManifest: String?)
}
