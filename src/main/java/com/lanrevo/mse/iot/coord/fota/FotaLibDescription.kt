/*
 * Interface only; each request answers through a completion block rather than a return value, and
 * CheckForUpdateHelper calls checkForUpdate only once it holds a non-null nonce.
 */
package com.lanrevo.mse.iot.coord.fota

import com.lanrevo.mse.iot.coord.fota.callbacks.CheckUpdateCompletionBlock
import com.lanrevo.mse.iot.coord.fota.callbacks.FileDownloadedCompletionBlock
import com.lanrevo.mse.iot.coord.machine.Machine
import com.lanrevo.mse.iot.coord.machine.delegates.CoordinatorDelegate
import com.lanrevo.mse.iot.coord.machine.model.NonceObject

/**
 * A firmware-update backend: it fetches the update manifest for a machine and downloads the
 * files the machine asks for.
 */
interface FotaLibDescription {
    fun canHandleUpdatesForMachine(machine: Machine): Boolean

    /**
     * The answer is an error or the manifest string; market is passed on as given.
     */
    fun checkForUpdate(machine: Machine, nonceObject: NonceObject, market: String, callback: CheckUpdateCompletionBlock)

    fun getFiles(filesToDownload: Map<String, Any>, callback: FileDownloadedCompletionBlock)

    fun getFotaLibName(): String

    fun registerDelegate(delegate: CoordinatorDelegate)
}
