/*
 * Adapts one VertuoNext Bluetooth device to the coordinator's Machine interface. Each command
 * hands a job to run, which queues it on the worker. The job calls connectedDevice to initialize
 * and connect the device on demand, and run maps the job's return value or exception onto the
 * CompletionBlock. The initialized flag, the lazily built device and the listeners are shared
 * between those jobs and the device's notification callback. Connect, disconnect and state events
 * reach the NotificationDelegate as strings, so register it before the first command to see the
 * connect event.
 */
package com.brirerex.vertuonext.machine.machine

import android.bluetooth.BluetoothDevice
import android.content.Context
import com.brirerex.ble2.SDWDevice
import com.brirerex.vertuonext.machine.machine.models.MachineFirmwareInfo
import com.brirerex.vertuonext.machine.machine.models.MachineStatus
import com.brirerex.vertuonext.machine.machine.models.PairingKeyState
import com.brirerex.vertuonext.machine.machine.models.WaterHardnessLevel
import com.brirerex.vertuonext.machine.machine.models.WiFiDetails
import com.brirerex.vertuonext.machine.machine.models.WiFiSettings
import com.brirerex.vertuonext.machine.nonce.NonceGenerator
import com.brirerex.vertuonext.machine.utils.delegate.VertuoNextMachineNotification
import com.brirerex.vertuonext.machine.utils.error.IotSdkMSLException
import com.brirerex.vertuonext.machine.utils.translation.VertuoNextMachineDataTranslator
import com.brirerex.vertuonext.sdk.Utils
import com.brirerex.vertuonext.sdk.VertuoNextDevice
import com.brirerex.vertuonext.sdk.models.CGeneralUserSettings
import com.brirerex.vertuonext.sdk.models.CIotMarketName
import com.brirerex.vertuonext.sdk.models.CWifiSetup
import com.brirerex.vertuonext.sdk.models.ErrorInformation
import com.brirerex.vertuonext.sdk.models.WifiCurrentSetup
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
import com.brirerex.vertuonext.sdk.models.MachineStatus as SdkMachineStatus

/**
 * A VertuoNext machine reached over Bluetooth LE through its [VertuoNextDevice]. Every call runs
 * on the machine's own worker thread (the BLE layer blocks while it waits for the device) and
 * answers through its completion block from there. Firmware updates over Bluetooth are not offered
 * by this library: the update steps report an error.
 */
class VertuoNextMachine(
    override var firmwareVersion: String,
    override val keyId: String,
    override val name: String,
    override var serialNumber: String,
    override val type: String,
    override val brandId: Int,
    protocolVersion: Int,
    bluetoothAddress: String,
    rssiStrength: Int,
    val imageUrl: String?,
    var pairingKeyState: PairingKeyState,
    manufacturerData: ByteArray,
    private val machineDataTranslator: VertuoNextMachineDataTranslator<VertuoNextMachine>,
    private val nonceGenerator: NonceGenerator,
    private val bluetoothDevice: BluetoothDevice?,
    private val context: Context,
) : Machine {

    /** What the device pushes: machine status and Wi-Fi state changes. */
    interface NotificationCallback {
        /**
         * This class's own implementation ignores a null status and forwards each Wi-Fi change
         * together with its throwable.
         */
        fun onMachineStateChange(throwable: Throwable?, machineStatus: SdkMachineStatus?)
        fun onWifiSettingsChange(throwable: Throwable?, wifiCurrentSetup: WifiCurrentSetup)
    }

    /**
     * These copies keep the values given at construction; protocol is also sent with every nonce.
     */
    val protocol: Int = protocolVersion
    val address: String = bluetoothAddress
    val rssi: Int = rssiStrength
    val manufacturerSpecificData: ByteArray = manufacturerData

    /**
     * A single thread runs every command in submission order, so a slow Bluetooth call delays the
     * commands queued behind it.
     */
    private val worker = Executors.newSingleThreadExecutor()
    /**
     * True once device.initialize has succeeded; disconnect resets it, so the next command
     * initializes again.
     */
    private var initialized = false
    private var notificationDelegate: NotificationDelegate? = null
    private var coordinatorDelegate: CoordinatorDelegate? = null
    /**
     * Each pushed Wi-Fi change goes to whichever listener was stored last.
     */
    private var wifiSettingsListener: CompletionBlock? = null

    /**
     * Built on first access and reused afterwards; it is null when no BluetoothDevice was given,
     * and then every device command fails with machineNotInitialized. The rssi and manufacturer
     * data are taken at that first access.
     */
    val device: VertuoNextDevice? by lazy {
        bluetoothDevice?.let { VertuoNextDevice(SDWDevice(it, rssi, manufacturerSpecificData)) }
    }

    /**
     * Null rather than false when there is no device.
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
     * Reads the status, then asks for error details only when the machine flags an error: no error
     * gives NONE, and an error whose details cannot be read gives UNKNOWN. The pairing key state
     * of the result is also kept on this machine.
     */
    fun getMachineStatus(callback: CompletionBlock) = run(callback) {
        val device = connectedDevice()
        val status = device.getMachineStatus() ?: throw IotSdkMSLException("commandFailed")
        val error = if (status.errorPresent) device.getErrorInformation()?.category else ErrorInformation.ErrorInformationEnum.NONE
        MachineStatus(status, device.getMachineSpecificParams(), error ?: ErrorInformation.ErrorInformationEnum.UNKNOWN).also {
            pairingKeyState = it.pairingKeyState
        }
    }

    fun getMachineFirmwareInfo(callback: CompletionBlock) = run(callback) {
        MachineFirmwareInfo(connectedDevice().getMachineInfo() ?: throw IotSdkMSLException("commandFailed"))
    }

    fun getWaterHardnessLevel(callback: CompletionBlock) = run(callback) {
        val settings = connectedDevice().getGeneralUserSettings() ?: throw IotSdkMSLException("commandFailed")
        WaterHardnessLevel(settings.waterHardness.toInt())
    }

    /** Writes the level and keeps the machine's other general settings as they are. */
    fun setWaterHardnessLevel(level: WaterHardnessLevel, callback: CompletionBlock) = run(callback) {
        // A read-modify-write in two exchanges: if the read fails nothing is written, and the
        // write result decides success, because run treats false as commandFailed.
        val device = connectedDevice()
        val settings = device.getGeneralUserSettings() ?: throw IotSdkMSLException("commandFailed")
        device.setGeneralUserSettings(CGeneralUserSettings(settings.machineAPOTime, level.level.toShort(), settings.activeTime2StandBy))
    }

    fun getAllWifiNetworks(callback: CompletionBlock) = run(callback) {
        ArrayList(connectedDevice().scanWifiNetworks())
    }

    fun setMarketId(market: String, callback: CompletionBlock) = run(callback) {
        connectedDevice().setIotMarketName(CIotMarketName(market))
    }

    fun getWiFiSettings(callback: CompletionBlock) = run(callback) {
        WiFiDetails(connectedDevice().getWifiCurrentSetup() ?: throw IotSdkMSLException("commandFailed"))
    }

    fun setWiFiSettings(settings: WiFiSettings, callback: CompletionBlock) = run(callback) {
        // Each of the five IP strings goes through Utils.parseIPString, and the network index is
        // narrowed to Short.
        val setup = CWifiSetup(
            settings.configurationType, settings.name, settings.wifiSecurity, settings.passPhrase,
            Utils.parseIPString(settings.ipConfig.ipAddress), Utils.parseIPString(settings.ipConfig.subnetMask),
            Utils.parseIPString(settings.ipConfig.gateway), Utils.parseIPString(settings.ipConfig.primaryDns),
            Utils.parseIPString(settings.ipConfig.secondaryDns), settings.index.toShort(),
        )
        // The setup is built before connecting, so anything thrown while building it reaches the
        // callback without touching the device.
        connectedDevice().setWifiSetup(setup)
    }

    /** Each later Wi-Fi state change the machine pushes is passed to [callback] as [WiFiDetails]. */
    fun setNotifyWifiSettingsChange(callback: CompletionBlock) {
        wifiSettingsListener = callback
        // With no device yet nothing is registered here, but connectedDevice registers the same
        // callback on every connect, so the stored listener starts receiving once a command
        // connects.
        device?.registerNotificationCallback(notificationCallback)
    }

    /**
     * Does not go through connectedDevice, so it never connects just to disconnect; after success,
     * the next command initializes and connects again.
     */
    fun disconnect(callback: CompletionBlock) = run(callback) {
        val device = device ?: throw IotSdkMSLException("machineNotInitialized")
        if (!device.disconnect()) throw IotSdkMSLException("disconnectionFailed")
        initialized = false
        notify(VertuoNextMachineNotification.MACHINE_DID_DISCONNECT)
        true
    }

    fun getLastDisconnectionErrorCode(callback: CompletionBlock) = run(callback) {
        device?.lastDisconnectionErrorCode() ?: 0
    }

    override fun configure(options: Map<String, Any>, callback: CompletionBlock) {
        // Answers at once, on the caller's thread, with commandFailed; the options are not read.
        callback.onProcessCompleted(IotSdkMSLException("commandFailed"), null)
    }

    /* region FOTA */
    override fun getNonce(callback: NonceCompletionBlock) {
        // Synchronous and with no Bluetooth traffic: the nonce comes from the shared generator and
        // is sent together with the protocol and FEATURE_VERSION.
        callback.onNonceReceived(null, NonceObject(nonceGenerator.generateNonce(), protocol, FEATURE_VERSION))
    }

    override fun checkManifest(manifest: String, callback: ManifestCompletionBlock) {
        // The update steps answer at once on the caller's thread.
        callback.onUpdateAvailable(IotSdkMSLException(FOTA_NOT_OFFERED), null)
    }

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
    override fun serialise(): String = machineDataTranslator.serialize(this)

    private val notificationCallback = object : NotificationCallback {
        override fun onMachineStateChange(throwable: Throwable?, machineStatus: SdkMachineStatus?) {
            // The status reaches the delegate as its toString text, and the throwable is not
            // passed on.
            machineStatus?.let { notify(it.toString()) }
        }

        override fun onWifiSettingsChange(throwable: Throwable?, wifiCurrentSetup: WifiCurrentSetup) {
            // Without a listener nothing is built or sent; otherwise the throwable and the details
            // go out together.
            wifiSettingsListener?.onProcessCompleted(throwable, WiFiDetails(wifiCurrentSetup))
        }
    }

    /**
     * Runs only inside worker jobs. It initializes the device once per connection cycle and
     * connects when the link is down. After each fresh connection it refreshes the serial number
     * and firmware version, registers for pushed notifications and announces MACHINE_DID_CONNECT.
     * An already connected device is returned without any traffic.
     */
    private fun connectedDevice(): VertuoNextDevice {
        val device = device ?: throw IotSdkMSLException("machineNotInitialized")
        if (!initialized) {
            // initialized stays false on failure, so the next command tries initialize again.
            if (!device.initialize(context)) throw IotSdkMSLException("machineNotInitialized")
            initialized = true
        }
        if (!device.isConnected) {
            if (!device.connect()) throw IotSdkMSLException("connectionFailed")
            // An empty or unreadable serial keeps the previous one, and the same holds for the
            // firmware version.
            device.getSerialNumber()?.serialNumber?.takeIf { it.isNotEmpty() }?.let { serialNumber = it }
            device.getMachineInfo()?.firmwareVersion?.let { firmwareVersion = it }
            device.registerNotificationCallback(notificationCallback)
            notify(VertuoNextMachineNotification.MACHINE_DID_CONNECT)
        }
        return device
    }

    private fun notify(description: String) {
        notificationDelegate?.machineSentNotfication(this, description)
    }

    /**
     * Maps a job onto its callback: an exception becomes (exception, null), a Boolean false
     * becomes (commandFailed, false), and anything else, null or Unit included, becomes (null,
     * result). E.g. a successful disconnect yields (null, true) and pair yields (null, null).
     */
    private fun run(callback: CompletionBlock, job: () -> Any?) {
        worker.execute {
            val result = try {
                job()
            } catch (e: Exception) {
                callback.onProcessCompleted(e, null)
                // Leaves only the worker lambda, ending this job so the callback is not called a
                // second time.
                return@execute
            }
            // Only the Boolean value false matches; 0, null or an empty list count as success.
            if (result == false) {
                callback.onProcessCompleted(IotSdkMSLException("commandFailed"), false)
            } else {
                callback.onProcessCompleted(null, result)
            }
        }
    }

    companion object {
        const val NO_RSSI = -100
        private const val FEATURE_VERSION = "2.1"
        private const val FOTA_NOT_OFFERED = "Firmware update over Bluetooth is not offered by this machine library"
    }
}
