/*
 * Implements the FOTA library contract on top of the data hub messaging and OkHttp. checkForUpdate
 * publishes a check-for-updates message and starts a 10-second CountDownTimer; whichever comes
 * first, the manifest reply or the timer's finish, goes through getUpdateManifest to the stored
 * callback. getFiles first sums HEAD sizes in a GlobalScope coroutine, and only if that job
 * succeeds does it enqueue one GET per file, reporting each file to the callback and progress to
 * the registered delegate. registerDelegate must run before downloads report progress, and
 * checkForUpdate must run before getUpdateManifest can fire.
 */
package com.lanrevo.mse.iot.fota.lib

import android.content.Context
import android.os.CountDownTimer
import com.lanrevo.mse.iot.commons.exceptions.IotSdkHubClientException
import com.lanrevo.mse.iot.commons.internal.messagebuilder.MessageBuilder
import com.lanrevo.mse.iot.commons.internal.topic.impl.AwsTopicHelper
import com.lanrevo.mse.iot.commons.models.HubExitCode
import com.lanrevo.mse.iot.commons.models.IotSdkHubClientConfiguration
import com.lanrevo.mse.iot.commons.models.MessageType
import com.lanrevo.mse.iot.commons.network.retrofit.DownloadProgressListener
import com.lanrevo.mse.iot.commons.network.retrofit.OkHttpFactory
import com.lanrevo.mse.iot.commons.network.service.DataHubService
import com.lanrevo.mse.iot.commons.network.servicelocator.DataHubServiceLocator
import com.lanrevo.mse.iot.commons.persistence.model.StoredDataHubMessage
import com.lanrevo.mse.iot.coord.fota.FotaLibDescription
import com.lanrevo.mse.iot.coord.fota.callbacks.CheckUpdateCompletionBlock
import com.lanrevo.mse.iot.coord.fota.callbacks.FileDownloadedCompletionBlock
import com.lanrevo.mse.iot.coord.machine.Machine
import com.lanrevo.mse.iot.coord.machine.delegates.CoordinatorDelegate
import com.lanrevo.mse.iot.coord.machine.model.NonceObject
import com.lanrevo.mse.iot.fota.utils.data.FotaMessageDataGenerator
import java.io.IOException
import java.nio.ByteBuffer
import java.util.UUID
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import timber.log.Timber

/**
 * Keeps a single callback and timer per instance, so a new checkForUpdate replaces the pending
 * callback and restarts the timeout.
 */
internal class IotSdkFotaLibDescription(
    private val context: Context,
    private val iotSdkHubClientConfigurations: IotSdkHubClientConfiguration,
    private val dataHubServiceLocator: DataHubServiceLocator,
    private val fotaMessageDataGenerator: FotaMessageDataGenerator,
    private val messageBuilder: MessageBuilder
) : FotaLibDescription {

    private val libraryName: String = "IoT SDK FOTA"
    /**
     * lateinit: reading it in onDownloadUpdate before registerDelegate has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var coordinatorDelegate: CoordinatorDelegate
    private lateinit var checkUpdateCompletionBlock: CheckUpdateCompletionBlock
    /**
     * Set by the timer's onFinish and reset by startTimeout; getUpdateManifest reads it so it does
     * not cancel a timer that has already finished.
     */
    var isTimeout: Boolean = false
    lateinit var timer: CountDownTimer

    private fun buildGetRequest(url: String) =
        Request.Builder()
            .url(url)
            .get()
            .build()

    /**
     * HEAD fetches only the headers, so the size can be read without downloading the body.
     */
    private fun buildHeadRequest(url: String) =
        Request.Builder()
            .url(url)
            .head()
            .build()

    /**
     * Creates a message data hub service for every brand and machineKey.
     * Returns [null] if endpoint configuration is not found or if there is a problem with the connection
     *
     * @param brandId - Reference for the brand of the machine to register
     * @param machineKey - Reference for the machineKey to register
     * @param machine - [Machine] Machine that subscribes to this topic
     * @return [DataHubService?]
     */
    private fun getOrCreateDataHubService(brandId: Int, machineKey: String, machine: Machine): DataHubService? {
        // The endpoint is matched on machine.keyId, not on the brand, and the first match wins.
        val endpointConfiguration =
            iotSdkHubClientConfigurations.endpointConfigurations.find { it.keyId == machine.keyId }

        // An existing service for this key is reused, and a new one is created only when an
        // endpoint was found.
        if (!dataHubServiceLocator.hasDataHubService(machineKey) && endpointConfiguration != null) {
            dataHubServiceLocator.createDataHubService(context, brandId, machineKey, endpointConfiguration)
        }

        // This is null when no service existed and no endpoint matched.
        return dataHubServiceLocator.getDataHubService(machineKey)
    }

    /**
     * Returns true if this library is able to process the FOTA updates for this machine
     * type.
     */
    override fun canHandleUpdatesForMachine(machine: Machine): Boolean = true

    override fun checkForUpdate(
        machine: Machine,
        nonceObject: NonceObject,
        market: String,
        callback: CheckUpdateCompletionBlock
    ) {
        checkUpdateCompletionBlock = callback
        val messageType = MessageType.CHECK_FOR_UPDATES.type

        // For example, brandId 3 and serial "ABC" give "3_ABC", which is the key for both the
        // service lookup and the topic.
        val machineKey = buildMachineKey(machine.brandId, machine.serialNumber)
        val arrayOfMaps = fotaMessageDataGenerator.generateArrayOfMaps(machine, nonceObject, market)
        val message = messageBuilder.buildIotMessage(arrayOfMaps)
        // If this is null, nothing is published but the timer still starts, so the caller gets
        // DOWNLOAD_TIMEOUT after 10 seconds.
        val dataHubService = getOrCreateDataHubService(machine.brandId, machineKey, machine)

        val topicHelper = AwsTopicHelper(machine.brandId, machineKey)

        val mDataHubMessage = StoredDataHubMessage(
            id = UUID.randomUUID().toString(),
            brandId = machine.brandId,
            keyId = machine.keyId,
            topic = topicHelper.getPublishTopic(messageType),
            machineId = machine.serialNumber,
            message = message,
            timestamp = System.currentTimeMillis(),
            attempts = 0
        )

        // The manifest reply string is passed to getUpdateManifest, which stops the timer and
        // completes the check.
        dataHubService?.subscribeAndSendMessage(mDataHubMessage, messageType) { updateManifest ->
            getUpdateManifest(updateManifest)
        }

        startTimeout()
    }

    private fun buildMachineKey(brandId: Int, machineId: String) = "${brandId}_$machineId"

    /**
     * Executes HEAD requests for all files and sums the `CONTENT-LENGTH` headers. This method
     * does not handle possible network errors.
     *
     * @param filesToDownload: filename - url pairs
     * @param client OkHttp client instance
     * @return: total size to download (bytes)
     */
    private suspend fun calculateTotalSize(
        filesToDownload: Map<String, Any>,
        client: OkHttpClient
    ): Long {
        var totalSize: Long = 0
        for (entry in filesToDownload) {
            // HEAD request to get CONTENT-LENGTH
            val call = client.newCall(buildHeadRequest(entry.value as String))
            // execute is synchronous and blocks the coroutine's thread; an IOException from it
            // fails the job, which the handler reports.
            val returnedHeaders = call.execute()

            if (returnedHeaders.isSuccessful) {
                returnedHeaders.body?.let {
                    // OkHttp gives -1 when the length is unknown, and that value is added as it
                    // is; a null body adds nothing.
                    totalSize += it.contentLength()
                }
            } else {
                Timber.d("FOTA: HEAD request failed")
                // The first non-success response stops the loop; getFiles stores this -1 as the
                // total without checking it.
                return -1
            }

        }
        return totalSize
    }

    private fun getUpdateManifest(updateManifest: String?) {
        // Once the timer has finished it needs no cancel; otherwise cancelling stops a later
        // timeout report.
        if (!isTimeout) {
            timer.cancel()
        }
        // A null manifest, which onFinish always passes, is reported as DOWNLOAD_TIMEOUT.
        if (updateManifest != null) {
            checkUpdateCompletionBlock.checkUpdateCompletionBlock(null, updateManifest)
        } else {
            checkUpdateCompletionBlock.checkUpdateCompletionBlock(
                IotSdkHubClientException(
                    "Download Timeout",
                    HubExitCode.DOWNLOAD_TIMEOUT.code
                ), null
            )
        }
    }

    @Suppress("EXPERIMENTAL_API_USAGE")
    private fun handleGetFilesError(
        completionBlock: FileDownloadedCompletionBlock
    ): CoroutineContext {
        // The thrown exception is ignored and always reported as DOWNLOAD_NETWORK_ERROR with no
        // file name or data.
        return CoroutineExceptionHandler { _, _ ->
            completionBlock.fileDownloadedCompletionBlock(
                IotSdkHubClientException(
                    "An error occurred while downloading update files",
                    HubExitCode.DOWNLOAD_NETWORK_ERROR.code
                ), null, null
            )
        }
    }

    override fun getFiles(filesToDownload: Map<String, Any>, callback: FileDownloadedCompletionBlock) {
        // An empty map fails at once with GENERIC_DOWNLOAD_PHASE_ERROR, and no network call is
        // made.
        if (filesToDownload.isEmpty()) {
            callback.fileDownloadedCompletionBlock(
                IotSdkHubClientException(
                    "No files to download",
                    HubExitCode.GENERIC_DOWNLOAD_PHASE_ERROR.code
                ), null, null
            )
        } else {
            // Handle progress update
            val progressListener = object : DownloadProgressListener {
                override var downloadedBytes : Long = 0
                // It stays -1 until the HEAD job stores the summed size.
                override var totalBytesToDownload : Long = -1

                // file counters
                override var nFiles = filesToDownload.size

                override fun onDownloadUpdate(currentFileProgress: Float) {
                    // For example, 250 of 1000 bytes gives 0.25 overall, passed along with the
                    // current file's fraction and false.
                    val totalDownloadProgress = downloadedBytes.toFloat() / totalBytesToDownload
                    coordinatorDelegate.fotaDownloadFilesUpdateProgress(
                        currentFileProgress,
                        totalDownloadProgress,
                        false
                    )
                }
            }
            // Initialize OkHttpClient with progress listener
            val client = OkHttpFactory.progressOkHttpClient(progressListener)

            // The outer launch and the inner async each get their own handler built from the same
            // callback.
            val computeTotalSizeJob = GlobalScope.launch(handleGetFilesError(callback)) {
                val totalSize = async(handleGetFilesError(callback)) { calculateTotalSize(filesToDownload, client) }

                // await rethrows any failure of calculateTotalSize into this job, so
                // invokeOnCompletion sees a non-null cause.
                progressListener.totalBytesToDownload = totalSize.await()
            }
            // This runs when the size job ends; after a failure the error handler has already
            // reported a network error, so the downloads start only when the job succeeded.
            computeTotalSizeJob.invokeOnCompletion { cause -> if (cause == null) getFilesImpl(filesToDownload, callback, client) }
        }
    }

    /**
     * All GETs are enqueued together, so callbacks arrive on OkHttp threads, one per file, in no
     * fixed order.
     */
    internal fun getFilesImpl(
        filesToDownload: Map<String, Any>,
        callback: FileDownloadedCompletionBlock,
        client: OkHttpClient
    ) {
        // Set up list of <entry, call> pairs
        val calls = filesToDownload.map { val call = client.newCall(buildGetRequest(it.value as String)); Pair(it, call) }

        // AsynhronousCallback (one for each file)
        for ((entry, call) in calls) {
            call.enqueue(object : Callback {
                // This reports the IOException, then cancels every call; OkHttp delivers onFailure
                // for any call still pending, and that call comes through this same handler.
                override fun onFailure(call: Call, error: IOException) {
                    callback.fileDownloadedCompletionBlock(error, null, null)
                    // Cancel all requests
                    calls.forEach { (_, call) -> call.cancel() }
                }

                override fun onResponse(call: Call, response: Response) {
                    // Handle non-200 response codes
                    val error =
                        if (response.code == 200) null else IotSdkHubClientException(response.message, response.code.toString())

                    // bytes() reads the whole body into memory; a null body means no callback for
                    // that file.
                    response.body?.let {
                        callback.fileDownloadedCompletionBlock(error, entry.key, ByteBuffer.wrap(it.bytes()))
                    }
                }
            })
        }
    }

    override fun getFotaLibName(): String {
        return libraryName
    }

    /**
     * Must be called before getFiles so that progress updates have a delegate.
     */
    override fun registerDelegate(delegate: CoordinatorDelegate) {
        coordinatorDelegate = delegate
    }

    internal fun startTimeout() {
        // Cancelling the previous timer keeps an earlier check from firing a timeout into the new
        // callback.
        if (::timer.isInitialized) {
            timer.cancel()
        }
        isTimeout = false
        // The total is 10000 ms; the ticks every 1000 ms are ignored.
        timer = object : CountDownTimer(10000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                // The flag is set first so that getUpdateManifest skips cancelling this timer,
                // which has already finished.
                isTimeout = true
                getUpdateManifest(null)
            }
        }
        timer.start()
    }
}
