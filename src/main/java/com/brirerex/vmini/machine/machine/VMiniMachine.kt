/*
 * Exposes one Bluetooth LE machine through the Machine interface. Each public command queues a job
 * through run, which turns a thrown exception or a false result into an error on the
 * CompletionBlock. Most jobs start with connectedDevice, which initialises and connects the
 * VMiniDevice when needed, copies its serial number and firmware revision into this object, and
 * subscribes notificationCallback. The FOTA methods share state and must be called in order:
 * getNonce stores a nonce, checkManifest keeps a manifest model and verifies it, and startUpgrade
 * and downloadedFile read that model's first asset. A completed upgrade or any error callback
 * clears that state.
 */
package com.brirerex.vmini.machine.machine

import android.bluetooth.BluetoothDevice
import android.content.Context
import com.brirerex.ble2.SDWDevice
import com.brirerex.vmini.machine.nonce.NonceGenerator
import com.brirerex.vmini.machine.machine.models.WiFiDetails
import com.brirerex.vmini.machine.machine.models.WiFiSettings
import com.brirerex.vmini.machine.updatedata.mapper.UpdateDataMapper
import com.brirerex.vmini.machine.updatedata.models.UpdateManifest
import com.brirerex.vmini.machine.updatedata.response.MessageResponse
import com.brirerex.vmini.machine.updateupload.UploadFilesHelper
import com.brirerex.vmini.machine.updateupload.model.UpgradeStates
import com.brirerex.vmini.machine.updatevalidation.ValidateUpdateHelper
import com.brirerex.vmini.machine.utils.delegate.VMiniMachineNotification
import com.brirerex.vmini.machine.utils.error.IotSdkMSLException
import com.brirerex.vmini.machine.utils.translation.VMiniMachineDataTranslator
import com.brirerex.vmini.sdk.Utils
import com.brirerex.vmini.sdk.VMiniDevice
import com.brirerex.vmini.sdk.models.FotaStatus
import com.brirerex.vmini.sdk.models.MachineToken
import com.brirerex.vmini.sdk.models.PairingStatus
import com.brirerex.vmini.sdk.models.ShadowUpdate
import com.brirerex.vmini.sdk.models.WifiCurrentSetting
import com.brirerex.vmini.sdk.models.WifiIotMarket
import com.brirerex.vmini.sdk.models.WifiSettingsSetup
import com.google.gson.Gson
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
import java.util.concurrent.Executors

/**
 * A VMini machine reached over Bluetooth LE through its [VMiniDevice]. Every call runs on the
 * machine's own worker thread (the BLE layer blocks while it waits for the device) and answers
 * through its completion block from there.
 */
class VMiniMachine(
    override val name: String,
    val commercialDescription: String,
    override var serialNumber: String,
    override val type: String,
    override val brandId: Int,
    val coinIdx: Int,
    val address: String,
    val rssi: Int,
    val manufacturerSpecificData: ByteArray,
    private val translator: VMiniMachineDataTranslator<VMiniMachine>,
    private val nonceGenerator: NonceGenerator,
    private val validator: ValidateUpdateHelper,
    private val uploadHelper: UploadFilesHelper,
    private val updateDataMapper: UpdateDataMapper,
    private val bluetoothDevice: BluetoothDevice?,
    private val context: Context,
    val deviceAddress: String,
) : Machine {

    /**
     * What the device pushes: FOTA status, Wi-Fi setting and machine state (shadow) changes.
     */
    interface NotificationCallback {
        fun onFotaStatusChange(throwable: Throwable?, fotaStatus: FotaStatus)
        fun onWifiSettingsChange(throwable: Throwable?, wifiCurrentSetting: WifiCurrentSetting)
        fun onMachineStateChange(throwable: Throwable?, shadowUpdate: ShadowUpdate)
    }

    override val keyId: String = KEY_ID
    /**
     * Empty until connectedDevice reads a firmware revision or an upload completes with a version;
     * checkManifest hands it to the validator as the current version.
     */
    override var firmwareVersion: String = ""

    /**
     * One thread, so jobs run one at a time in the order they were queued; a pairing poll of up to
     * 30 s holds back every later command.
     */
    private val worker = Executors.newSingleThreadExecutor()
    /**
     * Set after device.initialize succeeds and cleared by disconnect, so initialize runs once per
     * connection cycle.
     */
    private var initialized = false
    private var notificationDelegate: NotificationDelegate? = null
    private var coordinatorDelegate: CoordinatorDelegate? = null
    /**
     * Set by setNotifyWifiSettingsChange, and a later call replaces it; until then, pushed Wi-Fi
     * changes are dropped.
     */
    private var wifiSettingsListener: CompletionBlock? = null

    private var nonce: String = ""
    /**
     * The model from the last checkManifest; the error callbacks and a completed upgrade clear it.
     */
    private var manifest: UpdateManifest? = null

    /**
     * Built once, on first access, from the BluetoothDevice and the scan's rssi and manufacturer
     * data; with no BluetoothDevice it stays null and commands that need it fail with
     * machineNotInitialized.
     */
    val device: VMiniDevice? by lazy {
        bluetoothDevice?.let { VMiniDevice(SDWDevice(it, rssi, manufacturerSpecificData)) }
    }

    val isConnected: Boolean?
        get() = device?.isConnected

    /** Signal strength of the live link, or -100 when there is none. */
    fun getRSSI(): Int = device?.takeIf { it.isConnected }?.lastRSSI ?: NO_RSSI

    /**
     * Read only when downloadedFile hands it to the upload helper, so registering later affects
     * only later uploads.
     */
    fun register(delegate: CoordinatorDelegate) {
        coordinatorDelegate = delegate
    }

    override fun register(delegate: NotificationDelegate) {
        notificationDelegate = delegate
    }

    /** Connects (once) and reads the serial number and firmware revision. */
    override fun pair(callback: CompletionBlock) = run(callback) { connectedDevice() ; null }

    /** Starts pairing on the machine and waits until it leaves the ongoing state. */
    fun performPairing(callback: CompletionBlock) = run(callback) {
        val device = connectedDevice()
        // A rejected start (false) ends the job with commandFailed before any polling.
        if (!device.setPairingStatus(PairingStatus(PairingStatus.PairingStatusEnum.PAIRING_PROCESS_ONGOING))) {
            throw IotSdkMSLException("commandFailed")
        }
        var status = device.pairingStatus
        // Deadline 30 s from now; with a poll every 500 ms that is about 60 reads after the first.
        val end = System.currentTimeMillis() + PAIRING_TIMEOUT
        // Stops on any state other than ongoing, including a null status, or at the deadline.
        while (status?.pairingState == PairingStatus.PairingStatusEnum.PAIRING_PROCESS_ONGOING && System.currentTimeMillis() < end) {
            Thread.sleep(POLL_INTERVAL)
            status = device.pairingStatus
        }
        // Only PAIRED notifies; a timeout or any other state still completes without an error,
        // carrying the last status read (or null).
        if (status?.pairingState == PairingStatus.PairingStatusEnum.PAIRED) {
            notify(VMiniMachineNotification.MACHINE_DID_PAIR)
        }
        status
    }

    fun getPairingStatus(callback: CompletionBlock) = run(callback) { connectedDevice().pairingStatus }

    /** The machine's reported state, as the JSON text of its shadow. */
    fun getMachineStatus(callback: CompletionBlock) = run(callback) {
        // A null shadow and a null text both become commandFailed.
        connectedDevice().shadowUpdate?.shadowUpdater ?: throw IotSdkMSLException("commandFailed")
    }

    /** Networks seen by the machine; [startIndex] 255 asks it for a fresh scan. */
    fun getAllWifiNetworks(startIndex: Int, callback: CompletionBlock) = run(callback) {
        ArrayList(connectedDevice().scanWifiNetworks(startIndex, false))
    }

    fun setMarketId(market: String, callback: CompletionBlock) = run(callback) {
        // As with the other setters, run turns a false return into commandFailed.
        connectedDevice().setWifiIotMarket(WifiIotMarket(market))
    }

    fun getWiFiSettings(callback: CompletionBlock) = run(callback) {
        val setting = connectedDevice().wifiCurrentSetting ?: throw IotSdkMSLException("commandFailed")
        WiFiDetails.from(setting)
    }

    fun setWiFiSettings(settings: WiFiSettings, callback: CompletionBlock) = run(callback) {
        val setup = WifiSettingsSetup().apply {
            // Int to Short keeps only the low 16 bits, so an index of 65536 would arrive as 0.
            connectionIndex = settings.index.toShort()
            sSID = settings.name
            securityKey = settings.passPhrase
            securityType = settings.wifiSecurity
            configType = settings.configurationType
            // Addresses are written only for a static set-up that has an ipConfig; otherwise the
            // setup keeps its default arrays.
            if (settings.configurationType == WifiSettingsSetup.WifiConfigurationTypeEnum.STATIC_CONNECTION) {
                settings.ipConfig?.let {
                    iPV4Address = Utils.parseIPString(it.ipAddress)
                    subnetMask = Utils.parseIPString(it.subnetMask)
                    gateway = Utils.parseIPString(it.gateway)
                    dNS1 = Utils.parseIPString(it.primaryDns)
                    dNS2 = Utils.parseIPString(it.secondaryDns)
                }
            }
        }
        connectedDevice().setWifiSettingsSetup(setup)
    }

    /** Each later Wi-Fi setting change the machine pushes is passed to [callback] as [WiFiDetails]. */
    fun setNotifyWifiSettingsChange(callback: CompletionBlock) {
        // Stored even when there is no device; connectedDevice registers notificationCallback on
        // every fresh connection, so the listener starts firing once a later command connects. The
        // listener is not routed through the worker.
        wifiSettingsListener = callback
        device?.registerNotificationCallback(notificationCallback)
    }

    fun setMachineToken(secret: String, callback: CompletionBlock) = run(callback) {
        connectedDevice().setMachineToken(MachineToken(secret))
    }

    fun disconnect(callback: CompletionBlock) = run(callback) {
        // Uses the device directly rather than connectedDevice, so it never initialises or
        // connects first.
        val device = device ?: throw IotSdkMSLException("machineNotInitialized")
        if (!device.disconnect()) throw IotSdkMSLException("disconnectionFailed")
        // Clearing this makes the next command call device.initialize again before connecting.
        initialized = false
        notify(VMiniMachineNotification.MACHINE_DID_DISCONNECT)
        true
    }

    fun getLastDisconnectionErrorCode(callback: CompletionBlock) = run(callback) {
        device?.lastDisconnectionErrorCode() ?: 0
    }

    override fun configure(options: Map<String, Any>, callback: CompletionBlock) {
        // Always fails, synchronously on the caller's thread, without using the worker.
        callback.onProcessCompleted(IotSdkMSLException("commandFailed"), null)
    }

    /* region FOTA */
    override fun getNonce(callback: NonceCompletionBlock) {
        // Each call replaces the stored nonce and answers at once on the caller's thread; a
        // manifest checked afterwards is verified against this newest value.
        nonce = nonceGenerator.generateNonce()
        callback.onNonceReceived(null, NonceObject(nonce, PROTOCOL, FEATURE_VERSION))
    }

    override fun checkManifest(manifest: String, callback: ManifestCompletionBlock) {
        try {
            // Parsing, mapping and verification share one catch, so any exception becomes the same
            // generic manifest error.
            val response = Gson().fromJson(manifest, MessageResponse::class.java)
            val model = updateDataMapper.convertManifestResponseToModel(response.messageBody)
            // Stored before verifyManifest runs, so the model stays whatever the verification
            // result, until an error callback or a completed upgrade clears it.
            this.manifest = model
            validator.registerOnCheckManifestCompleteCallback { }
            validator.verifyManifest(nonce, firmwareVersion, model, callback)
        } catch (e: Exception) {
            callback.onUpdateAvailable(IotSdkMSLException("An error occurred while parsing the update manifest"), null)
        }
    }

    override fun checkForUpdateError(throwable: Throwable) {
        // The error callbacks clear only the manifest; the nonce stays until the next getNonce or
        // a completed upgrade.
        manifest = null
    }

    override fun startUpgrade(callback: StartUpgradeCompletionBlock) {
        val asset = manifest?.assets?.firstOrNull()
        if (asset == null) {
            callback.onFileReceived(IotSdkMSLException("Update manifest is missing"), null)
        } else {
            // Only the first asset's chunks are sent, keyed by their position as text; for
            // example, [a, b] gives {"0": a, "1": b}.
            callback.onFileReceived(null, asset.chunks.withIndex().associate { it.index.toString() to it.value })
        }
    }

    override fun downloadedFile(fileId: String, fileContents: ByteBuffer, callback: CompletionBlock) {
        val asset = manifest?.assets?.firstOrNull()
        if (asset == null) {
            callback.onProcessCompleted(IotSdkMSLException("Update manifest is missing"), null)
            return
        }
        // The state listener must be registered before the bytes are sent. On UPGRADE_COMPLETED it
        // adopts the reported version (if any) and clears the manifest and nonce, so the next
        // update starts again with getNonce.
        uploadHelper.registerUploadData(this, asset.firmwareMetadata, callback, coordinatorDelegate) { state, version ->
            if (state == UpgradeStates.UPGRADE_COMPLETED) {
                version?.let { firmwareVersion = it }
                manifest = null
                nonce = ""
            }
        }
        uploadHelper.validateAndSendFileBytes(fileContents, asset.hash)
    }

    override fun downloadFileError(throwable: Throwable) {
        manifest = null
    }

    override fun fotaUserError(throwable: Throwable) {
        manifest = null
    }
    /* endregion */

    @Throws(NoSuchAlgorithmException::class)
    override fun serialise(): String = translator.serialize(this)

    private val notificationCallback = object : NotificationCallback {
        override fun onFotaStatusChange(throwable: Throwable?, fotaStatus: FotaStatus) {
            // The throwable is ignored, and the status's toString becomes the notification text.
            notify(fotaStatus.toString())
        }

        override fun onWifiSettingsChange(throwable: Throwable?, wifiCurrentSetting: WifiCurrentSetting) {
            // The throwable is passed on, but WiFiDetails.from still runs on the setting.
            wifiSettingsListener?.onProcessCompleted(throwable, WiFiDetails.from(wifiCurrentSetting))
        }

        override fun onMachineStateChange(throwable: Throwable?, shadowUpdate: ShadowUpdate) {
            // Forwards the shadow's JSON text as the notification and ignores the throwable.
            notify(shadowUpdate.shadowUpdater)
        }
    }

    /** The device, initialised and connected; the serial number and firmware are read on connection. */
    private fun connectedDevice(): VMiniDevice {
        val device = device ?: throw IotSdkMSLException("machineNotInitialized")
        if (!initialized) {
            // A failed initialize throws and leaves initialized false, so the next call tries
            // again.
            if (!device.initialize(context)) throw IotSdkMSLException("machineNotInitialized")
            initialized = true
        }
        // The serial, the firmware and the callback registration are read or set only on a fresh
        // connection, not on every command.
        if (!device.isConnected) {
            if (!device.connect()) throw IotSdkMSLException("connectionFailed")
            // A null or empty serial keeps the one given to the constructor.
            device.serialNumber?.serial?.takeIf { it.isNotEmpty() }?.let { serialNumber = it }
            device.firmwareRevision?.version?.let { firmwareVersion = it }
            device.registerNotificationCallback(notificationCallback)
            notify(VMiniMachineNotification.MACHINE_DID_CONNECT)
        }
        return device
    }

    private fun notify(description: String) {
        notificationDelegate?.machineSentNotfication(this, VMiniMachineNotification(description).description)
    }

    private fun run(callback: CompletionBlock, job: () -> Any?) {
        worker.execute {
            // An exception from the job goes to the callback as it is, and the result step is
            // skipped.
            val result = try {
                job()
            } catch (e: Exception) {
                callback.onProcessCompleted(e, null)
                return@execute
            }
            // Only a Boolean false is an error; null, true and any other object succeed. For
            // example, pair yields (null, null), and a false from setMachineToken yields
            // commandFailed with false.
            if (result == false) {
                callback.onProcessCompleted(IotSdkMSLException("commandFailed"), false)
            } else {
                callback.onProcessCompleted(null, result)
            }
        }
    }

    companion object {
        const val NO_RSSI = -100
        private const val KEY_ID = "10"
        private const val PROTOCOL = 4
        private const val FEATURE_VERSION = "2.1"
        private const val PAIRING_TIMEOUT = 30000L
        private const val POLL_INTERVAL = 500L
    }
}
