/*
 * Each step takes the caller's block and an onSuccess continuation, so the caller chains them:
 * getNonce, then checkForUpdate with that nonce, then checkManifest with the manifest. For any one
 * step, either onSuccess runs or the block gets an error, never both. Every failure goes through
 * fail, which logs it and calls onUpdateChecked with a null update.
 */
package com.lanrevo.mse.iot.coord.fota.helpers

import com.lanrevo.mse.iot.coord.coordinator.callbacks.UpdateAvailableCompletionBlock
import com.lanrevo.mse.iot.coord.coordinator.logger.CoordinatorLogger
import com.lanrevo.mse.iot.coord.coordinator.logger.model.LogType
import com.lanrevo.mse.iot.coord.fota.FotaLibDescription
import com.lanrevo.mse.iot.coord.fota.callbacks.CheckUpdateCompletionBlock
import com.lanrevo.mse.iot.coord.machine.Machine
import com.lanrevo.mse.iot.coord.machine.callbacks.ManifestCompletionBlock
import com.lanrevo.mse.iot.coord.machine.callbacks.NonceCompletionBlock
import com.lanrevo.mse.iot.coord.machine.model.NonceObject
import com.lanrevo.mse.iot.coord.machine.model.UpdateAvailable

/**
 * The steps of a check for update: nonce from the machine, update manifest from the FOTA library,
 * manifest check by the machine. A step that fails reports its error with no update to the
 * caller's block and the chain stops there.
 */
internal class CheckForUpdateHelper {
    /**
     * Can be null; logging is then skipped, but failures still reach the caller's block.
     */
    private val logger = CoordinatorLogger.getInstance()

    fun getNonce(
        machine: Machine,
        completionBlock: UpdateAvailableCompletionBlock,
        onSuccess: (NonceObject?) -> Unit,
    ) {
        machine.getNonce(object : NonceCompletionBlock {
            override fun onNonceReceived(throwable: Throwable?, nonceObject: NonceObject?) {
                // A reply with no error passes on even when the nonce is null; checkForUpdate
                // catches that case.
                if (throwable != null) {
                    fail("getNonce", throwable, machine, completionBlock)
                } else {
                    onSuccess(nonceObject)
                }
            }
        })
    }

    fun checkForUpdate(
        fotaLib: FotaLibDescription,
        nonce: NonceObject?,
        machine: Machine,
        market: String,
        completionBlock: UpdateAvailableCompletionBlock,
        onSuccess: (String) -> Unit,
    ) {
        // A nonce reply of (null, null) fails here with its own error instead of reaching the FOTA
        // library.
        if (nonce == null) {
            fail("checkForUpdate", IllegalStateException("No nonce received from the machine"), machine, completionBlock)
            return
        }
        fotaLib.checkForUpdate(machine, nonce, market, object : CheckUpdateCompletionBlock {
            override fun checkUpdateCompletionBlock(throwable: Throwable?, updateManifest: String?) {
                // A null manifest with no error is also a failure, and gets its own
                // IllegalStateException.
                if (throwable != null || updateManifest == null) {
                    val error = throwable ?: IllegalStateException("No update manifest received")
                    // The machine reports the failed request (e.g. a timeout) in its analytics.
                    machine.checkForUpdateError(error)
                    // The machine is told first, then the caller's block.
                    fail("checkForUpdate", error, machine, completionBlock)
                } else {
                    onSuccess(updateManifest)
                }
            }
        })
    }

    fun checkManifest(
        machine: Machine,
        updateManifest: String,
        completionBlock: UpdateAvailableCompletionBlock,
        onSuccess: (UpdateAvailable) -> Unit,
    ) {
        machine.checkManifest(updateManifest, object : ManifestCompletionBlock {
            override fun onUpdateAvailable(throwable: Throwable?, updateAvailable: UpdateAvailable?) {
                // An error and a missing UpdateAvailable both end the chain; here, unlike in
                // checkForUpdate, the machine is not told of the failure.
                if (throwable != null || updateAvailable == null) {
                    fail("checkManifest", throwable ?: IllegalStateException("Manifest not checked"), machine, completionBlock)
                } else {
                    // An UpdateAvailable whose updateAvailable is false still counts as success;
                    // the caller decides what to do with it.
                    onSuccess(updateAvailable)
                }
            }
        })
    }

    private fun fail(step: String, throwable: Throwable, machine: Machine, completionBlock: UpdateAvailableCompletionBlock) {
        // The tag is the class name plus the step, e.g. "….CheckForUpdateHelper.checkManifest".
        logger?.sendLog("${javaClass.name}.$step", LogType.ERROR, "Error checking for update: $throwable")
        // The machine goes back with the error so the caller knows which check ended; the null
        // third argument means no update.
        completionBlock.onUpdateChecked(throwable, machine, null)
    }
}
