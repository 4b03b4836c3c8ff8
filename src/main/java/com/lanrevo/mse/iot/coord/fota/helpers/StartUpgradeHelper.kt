/*
 * Runs a machine's over-the-air firmware upgrade in asynchronous stages. First it confirms that a
 * FOTA library is registered. Then it asks the machine for the map of files to fetch, downloads
 * them through the library and hands each downloaded file back to the machine to install. Each
 * step's callback passes through checkForProgressCompletionError, which either reports a terminal
 * failure and calls onFailure, or runs the step's success continuation. Callers chain the stages
 * through the onSuccess lambdas, and the class keeps no state besides the shared logger.
 */
package com.lanrevo.mse.iot.coord.fota.helpers

import com.lanrevo.mse.iot.coord.coordinator.callbacks.UpgradeProgressCompletionBlock
import com.lanrevo.mse.iot.coord.coordinator.callbacks.UpgradeProgressCompletionBlock.Phase
import com.lanrevo.mse.iot.coord.coordinator.exceptions.MissingConfigurationException
import com.lanrevo.mse.iot.coord.coordinator.logger.CoordinatorLogger
import com.lanrevo.mse.iot.coord.coordinator.logger.model.LogType
import com.lanrevo.mse.iot.coord.fota.FotaLibDescription
import com.lanrevo.mse.iot.coord.fota.callbacks.FileDownloadedCompletionBlock
import com.lanrevo.mse.iot.coord.machine.Machine
import com.lanrevo.mse.iot.coord.machine.callbacks.CompletionBlock
import com.lanrevo.mse.iot.coord.machine.callbacks.StartUpgradeCompletionBlock
import java.nio.ByteBuffer

internal class StartUpgradeHelper {
    /**
     * May be null, since it is only used through a safe call; in that case log entries are dropped
     * without any error.
     */
    private val logger = CoordinatorLogger.getInstance()

    fun downloadFiles(
        machine: Machine,
        fota: FotaLibDescription,
        files: Map<String, Any>,
        completionBlock: UpgradeProgressCompletionBlock,
        onFailure: () -> Unit,
        onSuccess: (fileId: String, fileContents: ByteBuffer) -> Unit,
    ) {
        // The library may call this block once per file. Each call is checked on its own, so one
        // failed download reports a finished failure even if others succeed.
        fota.getFiles(files, object : FileDownloadedCompletionBlock {
            override fun fileDownloadedCompletionBlock(
                throwable: Throwable?,
                fileId: String?,
                fileContents: ByteBuffer?,
            ) {
                checkForProgressCompletionError(
                    throwable,
                    machine,
                    Phase.DOWNLOADING_FILES,
                    completionBlock,
                    onFailure,
                ) {
                    // A callback with no error but a missing id or missing contents calls neither
                    // onSuccess nor onFailure, and no progress is reported for it.
                    if (fileId != null && fileContents != null) {
                        onSuccess(fileId, fileContents)
                    }
                }
            }
        })
    }

    fun installFile(
        machine: Machine,
        fileId: String,
        fileContents: ByteBuffer,
        upgradeProgressCompletionBlock: UpgradeProgressCompletionBlock,
        onFailure: () -> Unit,
        onSuccess: () -> Unit,
    ) {
        // The machine receives the file id together with its raw bytes. Its completion result
        // value is ignored; only the throwable matters here.
        machine.downloadedFile(fileId, fileContents, object : CompletionBlock {
            override fun onProcessCompleted(throwable: Throwable?, result: Any?) {
                checkForProgressCompletionError(
                    throwable,
                    machine,
                    Phase.INSTALLING_FIRMWARE,
                    upgradeProgressCompletionBlock,
                    onFailure,
                ) {
                    // isFinished is true with progress 1.0, so a successful install marks the
                    // whole upgrade as finished, not just this phase.
                    upgradeProgressCompletionBlock.onUpdateProgress(
                        null,
                        machine,
                        Phase.INSTALLING_FIRMWARE,
                        1.0f,
                        true,
                    )
                    onSuccess()
                }
            }
        })
    }

    fun checkRegisteredFotaLibs(
        fotaLib: FotaLibDescription?,
        machine: Machine,
        upgradeProgressCompletionBlock: UpgradeProgressCompletionBlock,
    ): FotaLibDescription? {
        // Name of the enclosing method, used to tag log entries
        val methodName = object {}.javaClass.enclosingMethod?.name

        // A null return tells the caller to stop, and by then the failure has already been
        // reported as finished with progress -1.0.
        return if (fotaLib == null) {
            logMessage(
                methodName,
                LogType.ERROR,
                "There aren't any FOTA library registered",
            )

            // Report that FOTA operation finished with an error
            upgradeProgressCompletionBlock.onUpdateProgress(
                error = MissingConfigurationException(),
                machine = machine,
                currentPhase = Phase.CHECKING_REGISTERED_FOTA_LIBS,
                progress = -1.0f,
                isFinished = true,
            )
            null
        } else {
            // Progress 1.0 with isFinished false means this phase is done and the upgrade
            // continues to the next stage.
            upgradeProgressCompletionBlock.onUpdateProgress(
                error = null,
                machine = machine,
                currentPhase = Phase.CHECKING_REGISTERED_FOTA_LIBS,
                progress = 1.0f,
                isFinished = false,
            )

            fotaLib
        }
    }

    fun getFilesToDownload(
        machine: Machine,
        upgradeProgressCompletionBlock: UpgradeProgressCompletionBlock,
        onFailure: () -> Unit,
        onSuccess: (files: Map<String, Any>) -> Unit,
    ) {
        // The anonymous object is declared inside getFilesToDownload, so this resolves to that
        // name, and the callback below captures it for its log tag.
        val methodName = object {}.javaClass.enclosingMethod?.name

        machine
            .startUpgrade(object : StartUpgradeCompletionBlock {
                override fun onFileReceived(throwable: Throwable?, filesToDownload: Map<String, Any>?) {
                    val phase = Phase.CHECKING_MANIFEST
                    // The manifest phase is logged and reported as complete before the map is
                    // checked for null. A successful callback with a null map therefore reports
                    // progress but never calls onSuccess.
                    checkForProgressCompletionError(throwable, machine, phase, upgradeProgressCompletionBlock, onFailure) {
                        logMessage(
                            methodName,
                            LogType.INFO,
                            "FOTA's $phase is finished",
                        )
                        upgradeProgressCompletionBlock.onUpdateProgress(
                            error = null,
                            machine = machine,
                            currentPhase = phase,
                            progress = 1.0f,
                            isFinished = false,
                        )
                        if (filesToDownload != null) {
                            onSuccess(filesToDownload)
                        }
                    }
                }
            })
    }

    /**
     * Shared gate for every async callback: a non-null throwable ends the upgrade, and null
     * continues with the given block.
     */
    private fun checkForProgressCompletionError(
        throwable: Throwable?,
        machine: Machine,
        phase: Phase,
        upgradeProgressCompletionBlock: UpgradeProgressCompletionBlock,
        onFailure: () -> Unit,
        onSuccess: () -> Unit,
    ) {
        val methodName = object {}.javaClass.enclosingMethod?.name

        if (throwable != null) {
            logMessage(
                methodName,
                LogType.ERROR,
                "Error executing $phase: $throwable",
            )
            // The machine is told about the error for every phase routed through here, including
            // the manifest and install phases, not only downloads.
            machine.downloadFileError(throwable)
            upgradeProgressCompletionBlock.onUpdateProgress(
                error = throwable,
                machine = machine,
                currentPhase = phase,
                progress = -1.0f,
                isFinished = true,
            )
            // onFailure runs only after the failure progress has been delivered, so callers see
            // the terminal report before their own cleanup.
            onFailure()
        } else {
            onSuccess()
        }
    }

    private fun logMessage(methodName: String?, type: LogType, msg: String) {
        // javaClass.name is already fully qualified, so the tag holds the package name, then the
        // qualified class name, then the method. A null methodName prints as "null".
        val directMethodName = "${javaClass.`package`?.name}.${javaClass.name}.$methodName"
        logger?.sendLog(directMethodName, type, msg)
    }
}
