/*
 * Simulates a connected machine for an IoT SDK. Each protocol action gives the executor the
 * errorRate, a failure lambda, a success lambda and a delay, and the chosen branch answers through
 * the caller's callback. Success paths push telemetry and analytics to coordinatorDelegate; if
 * that delegate was never registered, those reports are skipped. A firmware update shares mutable
 * state across calls: getNonce stores nonce, checkManifest uses it and sets manifest and
 * deployType, startUpgrade reads manifest and sets chunkCount and firmwareMetadata, and
 * downloadedFile relies on all of these. Every analytics report goes through reportAnalytics,
 * which builds a map holding either an asset entry or a bare exit code.
 */
package com.lanrevo.mse.iot.msl.mock.machine

import com.google.gson.Gson
import com.lanrevo.mse.iot.coord.machine.Action
import com.lanrevo.mse.iot.coord.machine.callbacks.CompletionBlock
import com.lanrevo.mse.iot.coord.machine.callbacks.ManifestCompletionBlock
import com.lanrevo.mse.iot.coord.machine.callbacks.NonceCompletionBlock
import com.lanrevo.mse.iot.coord.machine.callbacks.StartUpgradeCompletionBlock
import com.lanrevo.mse.iot.coord.machine.delegates.CoordinatorDelegate
import com.lanrevo.mse.iot.coord.machine.delegates.NotificationDelegate
import com.lanrevo.mse.iot.coord.machine.model.NonceObject
import com.lanrevo.mse.iot.msl.mock.analytics.model.AnalyticsAsset
import com.lanrevo.mse.iot.msl.mock.analytics.model.AnalyticsExitCode
import com.lanrevo.mse.iot.msl.mock.analytics.model.ExitCode
import com.lanrevo.mse.iot.msl.mock.analytics.model.IotSdkMslAnalyticsPart
import com.lanrevo.mse.iot.msl.mock.analytics.model.State
import com.lanrevo.mse.iot.msl.mock.machine.actions.model.BrewingOptions
import com.lanrevo.mse.iot.msl.mock.machine.actions.model.ErrorRateOptions
import com.lanrevo.mse.iot.msl.mock.machine.actions.model.SimulatedOptions
import com.lanrevo.mse.iot.msl.mock.machine.nonce.NonceGenerator
import com.lanrevo.mse.iot.msl.mock.telemetry.IotSdkMslTelemetryPart
import com.lanrevo.mse.iot.msl.mock.telemetry.TelemetryDataGenerator
import com.lanrevo.mse.iot.msl.mock.update.data.mapper.UpdateDataMapper
import com.lanrevo.mse.iot.msl.mock.update.data.models.UpdateManifest
import com.lanrevo.mse.iot.msl.mock.update.data.response.MessageResponse
import com.lanrevo.mse.iot.msl.mock.update.upload.UploadFilesHelper
import com.lanrevo.mse.iot.msl.mock.update.upload.model.UpgradeStates
import com.lanrevo.mse.iot.msl.mock.update.validation.ValidateUpdateHelper
import com.lanrevo.mse.iot.msl.mock.update.validation.model.CheckManifestState
import com.lanrevo.mse.iot.msl.mock.utils.error.IotSdkMSLException
import com.lanrevo.mse.iot.msl.mock.utils.error.SdkError
import com.lanrevo.mse.iot.msl.mock.utils.thread.RunnableExecutor
import com.lanrevo.mse.iot.msl.mock.utils.thread.impl.RunnableExecutorImpl
import com.lanrevo.mse.iot.msl.mock.utils.translation.MockMachineDataTranslator
import timber.log.Timber
import java.nio.ByteBuffer
import java.security.NoSuchAlgorithmException
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlin.random.Random

/**
 * As a data class, its generated equals, hashCode, toString and copy use only the constructor
 * properties, so body state such as manifest, nonce and chunks is not compared or copied.
 */
data class MockMachineInternal(
    override var firmwareVersion: String,
    override val name: String,
    override val serialNumber: String,
    override val type: String,
    override val brandId: Int,
    override val keyId: String,
    override val rssi: String,
    internal val protocol: Int,
    internal val address: String,
    internal val pairingAccessKey: String,
    internal var errorRate: Int = 0,
    internal var errorLogsRate: Int = 0,
    internal var rawOptions: String = "{}",
    internal val executor: RunnableExecutor = RunnableExecutorImpl(),
    internal val translator: MockMachineDataTranslator<MockMachineInternal>,
    internal val nonceGenerator: NonceGenerator,
    internal val validator: ValidateUpdateHelper,
    internal val uploadHelper: UploadFilesHelper,
    internal val updateDataMapper: UpdateDataMapper,
) : MockMachine {

    /**
     * Each instance builds its own generator; it is not injected like the helpers in the
     * constructor.
     */
    val telemetryGenerator : TelemetryDataGenerator = TelemetryDataGenerator()
    var notificationDelegate: NotificationDelegate? = null
    var coordinatorDelegate: CoordinatorDelegate? = null

    /**
     * Set by a successful checkManifest and cleared on NOT_VALIDATED or UPGRADE_COMPLETED;
     * startUpgrade refuses to proceed while it is null.
     */
    internal var manifest: UpdateManifest? = null
    /**
     * Empty until getNonce succeeds; checkManifest passes the current value to verifyManifest, and
     * UPGRADE_COMPLETED empties it again.
     */
    internal var nonce: String = ""
    /**
     * Zero until startUpgrade copies the first asset's chunk count; downloadedFile uses it to
     * choose between chunk collection and single-file validation.
     */
    private var chunkCount = 0
    /**
     * Starts as the constructor's firmwareVersion and is replaced by the asset metadata in
     * startUpgrade before it is handed to the upload helper.
     */
    private var firmwareMetadata = firmwareVersion
    /**
     * Counts collectChunk calls, not distinct ids, so a repeated fileId overwrites its slot but
     * still adds one toward chunkCount.
     */
    var chunksReceived = 0
    /**
     * Taken from the first asset of a parsed manifest; it stays null until then, and
     * reportAnalytics needs it whenever a state is given.
     */
    internal var deployType: String? = null
    /**
     * Slots are indexed by the numeric fileId, so the list size can exceed the number of chunks
     * received.
     */
    internal var chunks: MutableList<ByteBuffer> = mutableListOf()

    /**
     * Stores the delegate and schedules one notification after 10000; the failure branch throws
     * instead of answering through a callback.
     */
    override fun register(delegate: NotificationDelegate) {
        notificationDelegate = delegate

        executor.postDelayed(errorRate, {
            throw Exception("Pair error")
        }, {
            val message = "Notification from Machine $name : {${System.currentTimeMillis()}}"
            Timber.i(message)
            delegate.machineSentNotfication(this@MockMachineInternal, message)
        }, 10000)
    }

    /**
     * Without this registration, action telemetry and all analytics reports are dropped by the
     * null-safe calls.
     */
    fun register(delegate: CoordinatorDelegate) {
        coordinatorDelegate = delegate
    }

    /**
     * The upper bound is exclusive, so randomError(1, 10) yields codes 1 to 9; each action uses
     * its own range (pair 1–9, configure 11–19, brew 21–29, simulated action 31–39).
     */
    fun randomError(from: Int, to: Int): Exception = SdkError(Random(System.currentTimeMillis()).nextInt(from, to))

    /* region Protocol Callbacks and Actions */
    override fun pair(callback: CompletionBlock) {
        executor.postDelayed(errorRate, {
            callback.onProcessCompleted(randomError(1, 10), null)
        }, {
            // The CNS entry is cast without a check; a missing key makes the cast throw, and a
            // non-empty list sends warning telemetry before the success callback.
            val statusGroup = telemetryGenerator.getErrorRateLogs(errorLogsRate)
            val cns = statusGroup["CNS"] as List<Map<String, Any>>
            if (cns.isNotEmpty()) {
                sendWarningTelemetry(statusGroup)
            }
            callback.onProcessCompleted(null, null)
        }, 500)
    }

    private fun sendWarningTelemetry(statusGroup: Map<String, Any>) {
        // Passes the fixed 97 where the other telemetry parts pass brandId.
        val telemetry = IotSdkMslTelemetryPart(97, serialNumber, telemetry = statusGroup)
        val action = Action(name = "GeneratedWarningAction", successful = true)
        coordinatorDelegate?.machineDidExecutedAction(this, action, telemetry)
    }

    /**
     * Telemetry is generated before scheduling, so it is built even when the failure branch runs;
     * the delay is 20000, far longer than the other actions' 500.
     */
    fun brew(brewingOptions: BrewingOptions, completionBlock: CompletionBlock) {
        val action = Action(name = "BrewAction", successful = true)
        val rawTelemetry = telemetryGenerator.generateLogs(brewingOptions,2)
        val telemetry = IotSdkMslTelemetryPart(brandId, serialNumber, rawTelemetry)
        executor.postDelayed(errorRate, {
            completionBlock.onProcessCompleted(randomError(21, 30), null)
        }, {
            coordinatorDelegate?.machineDidExecutedAction(this@MockMachineInternal, action, telemetry)
            completionBlock.onProcessCompleted(null, null)
        }, 20000)

    }

    /**
     * Follows the same pattern as brew, but builds its telemetry from the simulated options and
     * waits 500.
     */
    fun executeSimulatedAction(simulatedOptions: SimulatedOptions, callback: CompletionBlock) {
        val action = Action(name = "SimulatedAction01", successful = true)
        val rawTelemetry = telemetryGenerator.generateTelemetry(simulatedOptions)
        val telemetry = IotSdkMslTelemetryPart(brandId, serialNumber, rawTelemetry)
        executor.postDelayed(errorRate, {
            callback.onProcessCompleted(randomError(31, 40), null)
        }, {
            coordinatorDelegate?.machineDidExecutedAction(this@MockMachineInternal, action, telemetry)
            callback.onProcessCompleted(null, null)
        }, 500)


    }

    /**
     * Runs synchronously without the executor; the new rates apply only to calls scheduled
     * afterwards, and the callback's result is the new errorRate.
     */
    fun setRatio(errorRateOptions: ErrorRateOptions, completionBlock: CompletionBlock) {
        errorRate = errorRateOptions.errorRate
        errorLogsRate = errorRateOptions.errorLogsRate
        completionBlock.onProcessCompleted(null, errorRate)
    }

    override fun checkForUpdateError(throwable: Throwable) {
        val analyticsExitCode = ExitCode.CHECK_FOR_UPDATE_TIMEOUT
        // Without a parsed manifest there is no deployType, since it is only set by a successful
        // checkManifest, so the exit code is sent as a bare code.
        val type = deployType
        if (type != null) {
            reportAnalytics(analyticsExitCode, State.CONFIRM, manifest?.requestId, type)
        } else {
            reportExitCode(analyticsExitCode)
        }
    }


    /**
     * The failure branch picks one of five exit codes at random and reports it without a state, so
     * no deployType is needed.
     */
    override fun checkManifest(manifest: String, callback: ManifestCompletionBlock) {
        executor.postDelayed(errorRate, {
            val exitCode = randomExitCode(
                arrayListOf(
                    ExitCode.PROTOCOL_VERSION_MISMATCH,
                    ExitCode.MANIFEST_PARSING_ERROR,
                    ExitCode.REQUEST_NETWORK_ERROR,
                    ExitCode.UNABLE_TO_RETRIEVE_NONCE,
                    ExitCode.CHECK_FOR_UPDATE_TIMEOUT
                )
            )
            reportExitCode(exitCode)

            callback.onUpdateAvailable(IotSdkMSLException("An error occurred while parsing the update manifest"), null)
        }, {
            try {
                // Any exception here, from malformed JSON or from a manifest with no assets at
                // index 0, falls into the catch below.
                val manifestResponse = Gson().fromJson(manifest, MessageResponse::class.java)
                this.manifest = updateDataMapper.convertManifestResponseToModel(manifestResponse.messageBody)
                deployType = this.manifest!!.assets[0].deployType
                val analyticsExitCode = ExitCode.OK
                // The REQUEST phase is reported before validation starts, so a later validation
                // failure shows up as a second report.
                reportAnalytics(analyticsExitCode, State.REQUEST, this.manifest?.requestId, deployType)

                // The listener is registered again on every checkManifest, before verifyManifest
                // runs, so validation states reach handleValidationState.
                validator.registerOnCheckManifestCompleteCallback { state ->
                    handleValidationState(state, this.manifest?.requestId)
                }
                // The caller's callback is passed on to the validator; this branch does not call
                // it on success.
                validator.verifyManifest(nonce, firmwareVersion, this.manifest!!, callback)
            } catch (e: Exception) {
                val exitCode = ExitCode.GENERIC_MANIFEST_VALIDATION_ERROR
                reportExitCode(exitCode)

                callback.onUpdateAvailable(IotSdkMSLException("An error occurred while parsing the update manifest"), null)
            }
        }, 500)
    }

    override fun configure(options: Map<String, Any>, callback: CompletionBlock) {
        executor.postDelayed(errorRate, {
            callback.onProcessCompleted(randomError(11, 20), null)
        }, {
            // Stores the map's toString form, not JSON; for example, mapOf("a" to 1) becomes
            // "{a=1}".
            rawOptions = options.toString()
            callback.onProcessCompleted(null, null)
        }, 500)
    }

    override fun startUpgrade(callback: StartUpgradeCompletionBlock) {
        executor.postDelayed(errorRate, {
            val type = deployType
            // The analytics report is skipped when no manifest was parsed, because reportAnalytics
            // requires a deployType whenever a state is given.
            if (type != null) {
                val exitCode = randomExitCode(
                    arrayListOf(
                        ExitCode.GENERIC_DOWNLOAD_PHASE_ERROR,
                        ExitCode.DOWNLOAD_TIMEOUT,
                        ExitCode.INVALID_DOWNLOAD_ADDRESS
                    )
                )
                reportAnalytics(exitCode, State.DOWNLOAD, manifest?.requestId, type)
            }
            callback.onFileReceived(
                IotSdkMSLException("An error occurred while sending files's urls to download"),
                null
            )
        }, {
            val manifest = this.manifest
            if (null == manifest) {
                callback.onFileReceived(IotSdkMSLException("Update manifest is missing"), null)
            } else {
                // Keys are chunk indexes as strings; for three chunks they are "0", "1" and "2",
                // the same numeric form collectChunk parses from fileId.
                val urls: HashMap<String, String> = HashMap()
                val asset = manifest.assets[0]
                chunkCount = asset.chunks.size
                firmwareMetadata = asset.firmwareMetadata
                asset.chunks.forEachIndexed { i, url ->
                    urls[i.toString()] = url
                }
                callback.onFileReceived(null, urls)
            }
        }, 500)
    }

    override fun downloadFileError(throwable: Throwable) {
        // A null cause becomes the string "null" and maps to the generic download error; a cause
        // message of "408" maps to DOWNLOAD_TIMEOUT.
        val analyticsExitCode = exitCodeFromHttpStatus(throwable.cause?.message.toString())
        reportExitCode(analyticsExitCode)

    }

    override fun downloadedFile(fileId: String, fileContents: ByteBuffer, callback: CompletionBlock) {
        executor.postDelayed(errorRate, {
            // Treated as the last chunk when only one file is expected or one slot is missing;
            // with chunkCount 3 and two slots filled, execute-phase codes are drawn, and otherwise
            // hash or decryption codes.
            if(chunkCount == 1 || chunks.size == chunkCount -1){
                val exitCode = randomExitCode(
                    arrayListOf(
                        ExitCode.GENERIC_EXECUTE_PHASE_ERROR,
                        ExitCode.EXECUTION_TIMEOUT
                    )
                )
                reportAnalytics(exitCode, State.DOWNLOAD, manifest?.requestId, deployType)
            }else {
                val exitCode = randomExitCode(
                    arrayListOf(
                        ExitCode.HASH_VALIDATION_FAILED,
                        ExitCode.DATA_DECRYPTION_FAILED
                    )
                )

                reportAnalytics(exitCode, State.DOWNLOAD, manifest?.requestId, deployType)

            }
            callback.onProcessCompleted(
                IotSdkMSLException("An error occurred while sending firmware files data to the machine"),
                null
            )
        }, {
            // Registration repeats for every file received, and its listener routes upload states
            // to onUpgradeStateReceived.
            uploadHelper.registerUploadData(this, firmwareMetadata, callback, coordinatorDelegate) { state, message ->
                onUpgradeStateReceived(state, message)
            }
            val analyticsExitCode = ExitCode.OK
            reportAnalytics(analyticsExitCode, State.DOWNLOAD, manifest?.requestId, deployType)
            // Both zero and one mean a single file, which is checked against the first asset's
            // hash instead of being collected.
            if (chunkCount > 1) {
                collectChunk(chunkCount, fileId, fileContents)
            } else {
                validateFile(fileContents)
            }
        }, 500)
    }

    override fun fotaUserError(throwable: Throwable) {
        val analyticsExitCode = ExitCode.GENERIC_CONFIRM_PHASE_ERROR
        reportExitCode(analyticsExitCode)
    }

    /**
     * Only the success branch stores a nonce, so after a failure checkManifest still sees the
     * previous or empty value.
     */
    override fun getNonce(callback: NonceCompletionBlock) {
        executor.postDelayed(errorRate, {
            val analyticsExitCode = ExitCode.UNABLE_TO_RETRIEVE_NONCE
            reportExitCode(analyticsExitCode)

            callback.onNonceReceived(IotSdkMSLException("An error occurred while getting the nonce"), null)
        }, {
            callback.onNonceReceived(null, createNonceObject())
        }, 500)
    }

    /**
     * On NOT_VALIDATED the manifest is dropped, so a following startUpgrade answers "Update
     * manifest is missing".
     */
    private fun handleValidationState(state: CheckManifestState, requestId: String?) {
        when (state) {
            CheckManifestState.VALIDATED -> reportAnalytics(ExitCode.OK, State.VALIDATION, requestId, deployType)
            CheckManifestState.NOT_VALIDATED -> {
                val analyticsExitCode = ExitCode.GENERIC_ASSET_VERIFICATION_PHASE_ERROR
                // Passing a state makes reportAnalytics build an asset entry, but no requestId is
                // passed, so this report carries no RID.
                reportExitCode(analyticsExitCode, State.VALIDATION, deployType = deployType)

                manifest = null
            }
        }
    }

    private fun validateFile(fileContents: ByteBuffer) {
        // The hash is null if the manifest has been cleared by this point.
        uploadHelper.validateAndSendFileBytes(fileContents, manifest?.assets?.get(0)?.hash)
    }

    private fun collectChunk(
        chunkCount: Int,
        fileId: String,
        fileContents: ByteBuffer
    ) {
        // Chunks are stored at the index parsed from fileId, so a non-numeric id throws; empty
        // placeholders hold the slots of chunks that have not arrived yet, so any order works.
        val index = fileId.toInt()
        // For fileId "2" on an empty list, three empty buffers are added and the one at index 2 is
        // then replaced.
        while (chunks.size <= index) {
            chunks.add(ByteBuffer.allocate(0))
        }
        chunks[index] = fileContents
        chunksReceived++

        if(chunksReceived == chunkCount){
            // Bytes are sent for validation only after the counter reaches chunkCount, and only
            // when the manifest lists chunk hashes.
            val chunkHashes = manifest!!.assets[0].chunksHashes
            if (chunkHashes != null) {
                uploadHelper.validateAndSendFilesBytes(chunks, chunkHashes)
            }
        }
    }

    /**
     * Maps upload states to analytics phases; UPGRADE_COMPLETED also clears nonce and manifest, so
     * the next update must begin again with getNonce and checkManifest.
     */
    private fun onUpgradeStateReceived(state: UpgradeStates, message: String?) {
        when (state) {
            UpgradeStates.FILE_NOT_VALIDATED -> reportAnalytics(ExitCode.HASH_VALIDATION_FAILED, State.ASSET_VERIFICATION, manifest?.requestId, deployType)
            UpgradeStates.FILE_NOT_DECRYPTED -> reportAnalytics(ExitCode.DATA_DECRYPTION_FAILED, State.ASSET_VERIFICATION, manifest?.requestId, deployType)
            UpgradeStates.FILE_DECRYPTED -> reportAnalytics(ExitCode.OK, State.ASSET_VERIFICATION, manifest?.requestId, deployType)
            UpgradeStates.FIRMWARE_INSTALLED -> reportAnalytics(ExitCode.OK, State.EXECUTE, manifest?.requestId, deployType)
            UpgradeStates.UPGRADE_COMPLETED -> {
                reportAnalytics(ExitCode.OK, State.DONE, manifest?.requestId, deployType)
                nonce = ""
                manifest = null
                if (message != null) {
                    // A non-null completion message becomes the new reported firmware version.
                    firmwareVersion = message
                }
            }

        }

    }

    @Throws(NoSuchAlgorithmException::class)
    override fun serialise(): String {
        // Hands the whole object to the injected translator.
        return translator.serialize(this)

    }
    private fun createNonceObject(): NonceObject {
        // Overwrites the stored nonce that the next checkManifest will verify against.
        nonce = nonceGenerator.generateNonce()
        return NonceObject(nonce, protocol, "2.1")
    }
    /* endregion */
    fun release() {
        executor.release()
    }

    /**
     * With the defaults left in place, state is null, so the report contains only the bare exit
     * code.
     */
    private fun reportExitCode(exitCode: ExitCode, state: State? = null, requestId: String? = null, deployType: String? = null) {
        reportAnalytics(exitCode, state, requestId, deployType)
    }

    private fun reportAnalytics(
        exitCode: ExitCode,
        state: State?,
        requestId: String? = null,
        deployType: String? = null
    ) {
        // Keys: RID holds the request id, and AL holds a one-element asset list when a state is
        // given.
        val json = mutableMapOf<String, Any>()
        requestId?.let { json["RID"] = it }

        if (state != null) {
            val analyticsAsset = AnalyticsAsset(
                deployType = deployType!!,
                timestamp = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()),
                state = state,
                exitCode = exitCode,
                stored = true
            )
            json["AL"] = listOf(analyticsAsset.toJSONObject())

        } else {
            // Without a state, the exit code's JSON fields are merged at the top level instead of
            // under AL.
            json.putAll(AnalyticsExitCode(exitCode).toJSONObject())
        }

        val analyticsPart = IotSdkMslAnalyticsPart(brandId, serialNumber, json)
        // The report is silently dropped when no coordinator delegate is registered.
        coordinatorDelegate?.machineReportsAnalytics(this, analyticsPart)
    }

    private fun randomExitCode(enumEntries: List<ExitCode>): ExitCode {
        val random = Random
        // The until bound is exclusive, so indexes run from 0 to size − 1; an empty list would
        // make nextInt throw, though every caller passes two to five codes.
        val randomIndex = random.nextInt(0, enumEntries.size)

        return enumEntries[randomIndex]

    }

    private fun exitCodeFromHttpStatus(code: String): ExitCode {
        // Matching is by exact string, including negative codes such as "-404" →
        // FILE_STORAGE_FAILED; any other value gives the generic download phase error.
        return when(code) {
            "400" -> ExitCode.INVALID_DOWNLOAD_ADDRESS
            "401" -> ExitCode.DOWNLOAD_NETWORK_ERROR
            "403" -> ExitCode.INVALID_DOWNLOAD_ADDRESS
            "404" -> ExitCode.INVALID_DOWNLOAD_ADDRESS
            "405" -> ExitCode.DOWNLOAD_NETWORK_ERROR
            "406" -> ExitCode.DOWNLOAD_NETWORK_ERROR
            "407" -> ExitCode.DOWNLOAD_NETWORK_ERROR
            "408" -> ExitCode.DOWNLOAD_TIMEOUT
            "409" -> ExitCode.DOWNLOAD_NETWORK_ERROR
            "414" -> ExitCode.INVALID_DOWNLOAD_ADDRESS
            "200" -> ExitCode.OK
            "-301" -> ExitCode.DOWNLOAD_NETWORK_ERROR
            "-303" -> ExitCode.INVALID_DOWNLOAD_ADDRESS
            "-402" -> ExitCode.DATA_DECRYPTION_FAILED
            "-302" -> ExitCode.DOWNLOAD_TIMEOUT
            "-404" -> ExitCode.FILE_STORAGE_FAILED
            else -> ExitCode.GENERIC_DOWNLOAD_PHASE_ERROR

        }
    }

}
