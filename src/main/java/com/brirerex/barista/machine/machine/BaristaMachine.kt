/*
 * Adapts one BLE coffee machine to the Machine interface. Each device command is queued through
 * run, which calls connectedDevice to initialize and connect the BaristaDevice on demand, performs
 * the device reads or writes, and maps the outcome or thrown exception onto the CompletionBlock.
 * Recipe commands share recipeCommand, which chunks the payload and polls the device's recipe
 * answer buffer. The fields initialized, serialNumber, firmwareVersion and pairingKeyState are
 * written from the worker as commands run. Status notifications reach the registered
 * NotificationDelegate through notificationCallback, which is registered again on each fresh
 * connection.
 */
package com.brirerex.barista.machine.machine

import android.bluetooth.BluetoothDevice
import android.content.Context
import com.brirerex.ble2.SDWDevice
import com.brirerex.barista.machine.machine.models.MachineStatus
import com.brirerex.barista.machine.machine.models.PairingKeyState
import com.brirerex.barista.machine.nonce.NonceGenerator
import com.brirerex.barista.machine.utils.error.IotSdkMSLException
import com.brirerex.barista.machine.utils.translation.BaristaMachineDataTranslator
import com.brirerex.barista.sdk.BaristaDevice
import com.brirerex.barista.sdk.models.CLanguage
import com.brirerex.barista.sdk.models.DataControl
import com.brirerex.barista.sdk.models.ErrorInformation
import com.brirerex.barista.sdk.models.RecipeCommand
import com.brirerex.barista.sdk.models.RecipeId
import com.brirerex.barista.sdk.models.WhiteRecipe
import com.brirerex.barista.sdk.models.WhiteRecipeResponseType
import com.lanrevo.mse.iot.coord.machine.Machine
import com.lanrevo.mse.iot.coord.machine.callbacks.CompletionBlock
import com.lanrevo.mse.iot.coord.machine.callbacks.ManifestCompletionBlock
import com.lanrevo.mse.iot.coord.machine.callbacks.NonceCompletionBlock
import com.lanrevo.mse.iot.coord.machine.callbacks.StartUpgradeCompletionBlock
import com.lanrevo.mse.iot.coord.machine.delegates.CoordinatorDelegate
import com.lanrevo.mse.iot.coord.machine.delegates.NotificationDelegate
import com.lanrevo.mse.iot.coord.machine.model.NonceObject
import java.nio.ByteBuffer
import java.security.NoSuchAlgorithmException
import java.util.UUID
import java.util.concurrent.Executors
import com.brirerex.barista.sdk.models.MachineStatus as SdkMachineStatus

/**
 * A Barista machine reached over Bluetooth LE through its [BaristaDevice]. Every call runs on the
 * machine's own worker thread (the BLE layer blocks while it waits for the device) and answers
 * through its completion block from there. Firmware updates over Bluetooth are not offered by this
 * library: the update steps report an error.
 */
class BaristaMachine(
    override var firmwareVersion: String,
    override val keyId: String,
    override val name: String,
    override var serialNumber: String,
    override val type: String,
    override val brandId: Int,
    val protocol: Int,
    val address: String,
    val rssi: Int,
    val imageUrl: String?,
    var pairingKeyState: PairingKeyState,
    val manufacturerSpecificData: ByteArray,
    private val translator: BaristaMachineDataTranslator<BaristaMachine>,
    private val nonceGenerator: NonceGenerator,
    private val bluetoothDevice: BluetoothDevice?,
    private val context: Context,
) : Machine {

    /** What the device pushes: machine status changes. */
    interface NotificationCallback {
        fun onMachineStateChange(throwable: Throwable?, machineStatus: SdkMachineStatus?)
    }

    /**
     * A single thread means commands run strictly one after another in submission order, so a
     * recipe command that polls for its answer holds back every later command until it returns or
     * its 10 s RECIPE_TIMEOUT runs out.
     */
    private val worker = Executors.newSingleThreadExecutor()
    /**
     * Set after a successful device.initialize(context) and cleared by disconnect, so the first
     * command after a disconnect initializes the device again before connecting.
     */
    private var initialized = false
    /**
     * Read only when a notification arrives, so a later register call takes effect for the next
     * notification; with none registered, notifications are dropped.
     */
    private var notificationDelegate: NotificationDelegate? = null
    private var coordinatorDelegate: CoordinatorDelegate? = null

    /**
     * Built on first access and then reused for every connection. When bluetoothDevice is null
     * this stays null, and every command that needs the device fails with machineNotInitialized.
     */
    val device: BaristaDevice? by lazy {
        bluetoothDevice?.let { BaristaDevice(SDWDevice(it, rssi, manufacturerSpecificData)) }
    }

    /**
     * Null when there is no device at all, which callers must tell apart from false for a device
     * that is merely not connected.
     */
    val isConnected: Boolean?
        get() = device?.isConnected

    /** Signal strength of the live link, or -100 when there is none. */
    fun getRSSI(): Int = device?.takeIf { it.isConnected }?.lastRSSI ?: NO_RSSI

    fun register(delegate: CoordinatorDelegate) {
        coordinatorDelegate = delegate
    }

    override fun register(delegate: NotificationDelegate) {
        notificationDelegate = delegate
    }

    /** Connects (once) and reads the serial number and firmware version. */
    override fun pair(callback: CompletionBlock) = run(callback) { connectedDevice(); null }

    /**
     * Reads the status and the machine-specific params, both required. Error information is
     * fetched only when the status flags an error: no error gives NONE, and a failed error read
     * gives a null category that is then mapped to UNKNOWN.
     */
    fun getMachineStatus(callback: CompletionBlock) = run(callback) {
        val device = connectedDevice()
        val status = device.getMachineStatus() ?: throw IotSdkMSLException("commandFailed")
        val params = device.getMachineSpecificParams() ?: throw IotSdkMSLException("commandFailed")
        val error = if (status.errorPresent) device.getErrorInformation()?.category else ErrorInformation.ErrorInformationEnum.NONE
        MachineStatus(status, params, error ?: ErrorInformation.ErrorInformationEnum.UNKNOWN).also {
            // Side effect: the pairing key state from the fresh status replaces this object's
            // field, so later serialise calls see it.
            pairingKeyState = it.pairingKeyState
        }
    }

    /** The machine's hardware, bootloader, firmware and Bluetooth versions (sdk CMachineInfo). */
    fun getMachineFirmwareInfo(callback: CompletionBlock) = run(callback) {
        // run treats a null result as success, so a failed read must be thrown as commandFailed to
        // be reported as an error.
        connectedDevice().getMachineInfo() ?: throw IotSdkMSLException("commandFailed")
    }

    /** The machine's display language code (e.g. "en"). */
    fun getLanguage(callback: CompletionBlock) = run(callback) {
        connectedDevice().getLanguage()?.languageCode ?: throw IotSdkMSLException("commandFailed")
    }

    /**
     * The device call's result is passed through run, so a false result is reported as a
     * commandFailed error.
     */
    fun setLanguage(languageCode: String, callback: CompletionBlock) = run(callback) {
        connectedDevice().setLanguage(CLanguage(languageCode))
    }

    /** The id (UUID text) of the recipe stored at [position]. */
    fun getRecipeId(position: Int, callback: CompletionBlock) = run(callback) {
        // The position goes out as a single byte, so values above 255 wrap (256 becomes 0).
        val data = recipeCommand(connectedDevice(), RecipeCommand.RecipeCommands.GET_ID, byteArrayOf(position.toByte()))
        // The answer must hold at least 18 bytes: two 8-byte longs for the UUID and a 2-byte
        // short. Any bytes after those are ignored.
        if (data.size < UUID_AND_CRC_SIZE) throw IotSdkMSLException("commandFailed")
        val buffer = ByteBuffer.wrap(data)
        // ByteBuffer reads big-endian by default: bytes 0..7 become the UUID's most significant
        // half and bytes 8..15 the least significant half. The short is widened without sign by
        // and 0xFFFF, so 0xFFFF gives 65535 rather than -1.
        RecipeId(UUID(buffer.long, buffer.long), buffer.short.toInt() and 0xFFFF).getId().toString()
    }

    /** Stores [recipe] at [position], moving the recipes from there on by one. */
    fun insertRecipe(position: Int, recipe: WhiteRecipe, callback: CompletionBlock) = run(callback) {
        // The caller's recipe object is changed here: its recipePosition is overwritten before it
        // is serialized.
        recipe.recipePosition = position
        recipeCommand(connectedDevice(), RecipeCommand.RecipeCommands.INSERT, recipe.serializeToByteArray(true))
        // recipeCommand throws on any failure, so reaching this line means the machine answered
        // SUCCESS. The answer's data is discarded.
        true
    }

    fun deleteRecipe(position: Int, callback: CompletionBlock) = run(callback) {
        recipeCommand(connectedDevice(), RecipeCommand.RecipeCommands.DELETE, byteArrayOf(position.toByte()))
        true
    }

    /** Clears the machine's recipes, then stores [recipes] in their order from position 0. */
    fun flushAndUpdateRecipes(recipes: List<WhiteRecipe>, callback: CompletionBlock) = run(callback) {
        // All commands reuse one connected device. If an APPEND fails, the exception ends the loop
        // after CLEAR and the earlier appends have already taken effect, so the machine is left
        // holding only the recipes sent before the failure.
        val device = connectedDevice()
        // The empty payload is still sent, as a single zero-length chunk.
        recipeCommand(device, RecipeCommand.RecipeCommands.CLEAR, ByteArray(0))
        // Positions are renumbered 0, 1, 2… by list order, overwriting whatever the caller's
        // recipes held.
        recipes.forEachIndexed { position, recipe ->
            recipe.recipePosition = position
            recipeCommand(device, RecipeCommand.RecipeCommands.APPEND, recipe.serializeToByteArray(false))
        }
        true
    }

    /**
     * Never connects first. Clearing initialized makes the next command call initialize(context)
     * again before it reconnects.
     */
    fun disconnect(callback: CompletionBlock) = run(callback) {
        val device = device ?: throw IotSdkMSLException("machineNotInitialized")
        if (!device.disconnect()) throw IotSdkMSLException("disconnectionFailed")
        initialized = false
        true
    }

    fun getLastDisconnectionErrorCode(callback: CompletionBlock) = run(callback) {
        // With no device the result is 0.
        device?.lastDisconnectionErrorCode() ?: 0
    }

    override fun configure(options: Map<String, Any>, callback: CompletionBlock) {
        // The options are not read, and the error is reported at once on the caller's thread.
        callback.onProcessCompleted(IotSdkMSLException("commandFailed"), null)
    }

    /* region FOTA */
    override fun getNonce(callback: NonceCompletionBlock) {
        // Answers at once on the caller's thread with a fresh nonce, the constructor's protocol
        // and FEATURE_VERSION. The error argument is always null here.
        callback.onNonceReceived(null, NonceObject(nonceGenerator.generateNonce(), protocol, FEATURE_VERSION))
    }

    override fun checkManifest(manifest: String, callback: ManifestCompletionBlock) {
        // Answers at once with the not-offered error, without touching the device.
        callback.onUpdateAvailable(IotSdkMSLException(FOTA_NOT_OFFERED), null)
    }

    /**
     * Has no effect: the throwable is dropped, and the same holds for the two error hooks below.
     */
    override fun checkForUpdateError(throwable: Throwable) {}

    override fun startUpgrade(callback: StartUpgradeCompletionBlock) {
        callback.onFileReceived(IotSdkMSLException(FOTA_NOT_OFFERED), null)
    }

    override fun downloadedFile(fileId: String, fileContents: ByteBuffer, callback: CompletionBlock) {
        callback.onProcessCompleted(IotSdkMSLException(FOTA_NOT_OFFERED), null)
    }

    override fun downloadFileError(throwable: Throwable) {}

    override fun fotaUserError(throwable: Throwable) {}
    /* endregion */

    @Throws(NoSuchAlgorithmException::class)
    override fun serialise(): String = translator.serialize(this)

    /**
     * One instance lives as long as this object, so every reconnection registers the same
     * callback. The throwable is not read. A null status is dropped, and a non-null one goes to
     * whichever delegate is registered at that moment, as its toString() text.
     */
    private val notificationCallback = object : NotificationCallback {
        override fun onMachineStateChange(throwable: Throwable?, machineStatus: SdkMachineStatus?) {
            machineStatus?.let { notificationDelegate?.machineSentNotfication(this@BaristaMachine, it.toString()) }
        }
    }

    /**
     * Runs at the start of every device command on the worker thread. It initializes once until
     * disconnect clears the flag. It connects whenever the device reports no link, so a dropped
     * link is re-established by the next command. After each fresh connection it refreshes
     * serialNumber and firmwareVersion and registers notificationCallback again.
     */
    private fun connectedDevice(): BaristaDevice {
        val device = device ?: throw IotSdkMSLException("machineNotInitialized")
        if (!initialized) {
            if (!device.initialize(context)) throw IotSdkMSLException("machineNotInitialized")
            initialized = true
        }
        if (!device.isConnected) {
            if (!device.connect()) throw IotSdkMSLException("connectionFailed")
            // A null or empty serial number leaves the current value in place. Likewise, a failed
            // machine-info read on the next line keeps the old firmwareVersion.
            device.getSerialNumber()?.serialNumber?.takeIf { it.isNotEmpty() }?.let { serialNumber = it }
            device.getMachineInfo()?.firmwareVersion?.let { firmwareVersion = it }
            device.registerNotificationCallback(notificationCallback)
        }
        return device
    }

    /**
     * Sends a recipe command, its data cut into chunks of RecipeCommand.CHUNK_DATA_LENGTH bytes
     * (each with its length, an alternating toggle and a "more follows" flag), then waits for the
     * machine's answer to that command and returns the data of the answer's packets (after the
     * status byte). An answer other than SUCCESS, or none within RECIPE_TIMEOUT, is an error.
     */
    private fun recipeCommand(device: BaristaDevice, command: RecipeCommand.RecipeCommands, payload: ByteArray): ByteArray {
        // Discards earlier answers so that the polling below sees only answers to this command. A
        // stale answer with the same command id could otherwise end the wait at once.
        device.clearAllRecipeData()
        // An empty payload still yields one empty chunk, so the command is always sent. For
        // example, a chunk length of 16 splits 40 bytes into chunks of 16, 16 and 8.
        val chunks = payload.toList().chunked(RecipeCommand.CHUNK_DATA_LENGTH).ifEmpty { listOf(emptyList()) }
        // Every chunk but the last sets the more-follows flag. The toggle goes false, true, false…
        // by chunk index, and the length field is the chunk's byte count. A failed write stops the
        // remaining chunks from being sent.
        chunks.forEachIndexed { i, chunk ->
            val control = DataControl(i < chunks.size - 1, i % 2 == 1, chunk.size.toShort())
            if (!device.setRecipeCommand(RecipeCommand(command.value.toShort(), control.toShort(), chunk.toByteArray()))) {
                throw IotSdkMSLException("commandFailed")
            }
        }
        // The deadline is counted from after the last chunk is sent. The loop also ends early if
        // the link drops, which is then reported as commandFailed.
        val end = System.currentTimeMillis() + RECIPE_TIMEOUT
        while (System.currentTimeMillis() < end && device.isConnected) {
            val answers = device.getAllRecipeData().filter { it.responseCommandID.toInt() == command.value }
            val last = answers.lastOrNull()
            // The exchange is complete only when the newest matching packet has no more-follows
            // flag. Until then the loop sleeps 50 ms and reads the buffer again.
            if (last != null && !DataControl(last.responseDataControl).hasNextPackage) {
                // Only the last packet's positive flag and status are checked.
                if (!last.responsePositive || last.responseStatus != WhiteRecipeResponseType.SUCCESS) {
                    throw IotSdkMSLException("commandFailed")
                }
                // Drops the first byte of each packet and joins the rest in arrival order. For
                // example, packets [s, a, b] and [s, c] give [a, b, c].
                return answers.flatMap { it.responseData.drop(1) }.toByteArray()
            }
            Thread.sleep(POLL_INTERVAL)
        }
        throw IotSdkMSLException("commandFailed")
    }

    /**
     * Queues the job and returns at once; the callback fires exactly once, on the worker thread.
     * An exception is passed on with a null result. A result of false becomes a commandFailed
     * error carrying false. Any other value, including null and true, is passed as success.
     */
    private fun run(callback: CompletionBlock, job: () -> Any?) {
        worker.execute {
            val result = try {
                job()
            } catch (e: Exception) {
                callback.onProcessCompleted(e, null)
                return@execute
            }
            if (result == false) {
                callback.onProcessCompleted(IotSdkMSLException("commandFailed"), false)
            } else {
                callback.onProcessCompleted(null, result)
            }
        }
    }

    companion object {
        const val NO_RSSI = -100
        /**
         * 16 UUID bytes plus the 2-byte short read in getRecipeId.
         */
        private const val UUID_AND_CRC_SIZE = 18
        /**
         * Milliseconds, as is POLL_INTERVAL.
         */
        private const val RECIPE_TIMEOUT = 10000L
        private const val POLL_INTERVAL = 50L
        private const val FEATURE_VERSION = "2.1"
        private const val FOTA_NOT_OFFERED = "Firmware update over Bluetooth is not offered by this machine library"
    }
}
