/*
 * Coordinates machine, firmware-update and telemetry libraries for BLE devices. It scans for the
 * UUIDs that the registered machine libraries provide, and turns discovered devices or serialised
 * strings into machines. It also checks for and runs firmware upgrades, and forwards telemetry and
 * analytics. The register overloads must run first, because scanning, deserialisation, updates and
 * telemetry all read the library arrays they fill. FOTA and machine libraries receive one shared
 * delegate, whose callbacks relay upgrade progress to the stored completion block and send data to
 * every telemetry library. Only one upgrade may run at a time, guarded by the upgrading machine
 * field.
 */
package com.lanrevo.mse.iot.coord.coordinator

import android.Manifest
import androidx.annotation.RequiresPermission
import com.lanrevo.mse.iot.coord.coordinator.callbacks.ScanCompletionBlock
import com.lanrevo.mse.iot.coord.coordinator.callbacks.UpdateAvailableCompletionBlock
import com.lanrevo.mse.iot.coord.coordinator.callbacks.UpgradeProgressCompletionBlock
import com.lanrevo.mse.iot.coord.coordinator.exceptions.MissingConfigurationException
import com.lanrevo.mse.iot.coord.coordinator.logger.CoordinatorLogger
import com.lanrevo.mse.iot.coord.coordinator.logger.model.CoordinatorLog
import com.lanrevo.mse.iot.coord.coordinator.logger.model.LogType
import com.lanrevo.mse.iot.coord.coordinator.models.CoordinatorConfiguration
import com.lanrevo.mse.iot.coord.coordinator.scan.factory.ScanManagerFactory
import com.lanrevo.mse.iot.coord.coordinator.scan.manager.ScanManager
import com.lanrevo.mse.iot.coord.coordinator.scan.models.BLEObject
import com.lanrevo.mse.iot.coord.fota.FotaLibDescription
import com.lanrevo.mse.iot.coord.fota.helpers.CheckForUpdateHelper
import com.lanrevo.mse.iot.coord.fota.helpers.StartUpgradeHelper
import com.lanrevo.mse.iot.coord.machine.Action
import com.lanrevo.mse.iot.coord.machine.Machine
import com.lanrevo.mse.iot.coord.machine.MachineLibDescription
import com.lanrevo.mse.iot.coord.machine.delegates.CoordinatorDelegate
import com.lanrevo.mse.iot.coord.telemetry.AnalyticsPart
import com.lanrevo.mse.iot.coord.telemetry.MachineTelemetryPart
import com.lanrevo.mse.iot.coord.telemetry.StatusMessage
import com.lanrevo.mse.iot.coord.telemetry.TelemetryLibDescription
import com.lanrevo.mse.iot.coord.telemetry.TelemetryMessage
import com.lanrevo.mse.iot.coord.telemetry.TelemetryProtocol
import com.lanrevo.mse.iot.coord.telemetry.model.AppTelemetryPart
import com.lanrevo.mse.iot.coord.telemetry.model.StatusMessageImpl
import com.lanrevo.mse.iot.coord.telemetry.model.TelemetryMessageImpl
import java.security.NoSuchAlgorithmException
import java.util.NoSuchElementException
import java.util.UUID
import org.json.JSONException

/**
 * The configuration is kept in a var because apply swaps it; its market and context feed status
 * messages, update checks and the app telemetry part.
 */
class CoordinatorImpl(private var configuration: CoordinatorConfiguration) : Coordinator,
    ScanManager.ScanManagerCallback {

    /**
     * All logging goes through this shared instance; when getInstance yields null, log and
     * registerLogsListener do nothing.
     */
    private val logger: CoordinatorLogger? = CoordinatorLogger.getInstance()
    /**
     * Holds the machine whose upgrade is running, and non-null means the single upgrade slot is
     * taken. checkFOTAInProgress sets it, and either the onFailure lambda or the end of
     * installation in startUpgrade clears it.
     */
    private var upgradingMachine: Machine? = null
    /**
     * Set only when startUpgrade accepts an upgrade; both delegate progress callbacks return early
     * while it is null, so progress reported before the first accepted upgrade is dropped.
     */
    private var upgradeProgressCompletionBlock: UpgradeProgressCompletionBlock? = null
    /**
     * Holds the block from the latest scan call; devicesDiscovered and onError report to it, so a
     * second scan redirects any results still due to the first.
     */
    private var scanCompletionBlock: ScanCompletionBlock? = null

    /**
     * Each register overload replaces its array wholesale rather than appending, so a later call
     * drops libraries passed earlier.
     */
    internal var fotaLibs: Array<FotaLibDescription> = arrayOf()
        private set
    internal var machineLibs: Array<MachineLibDescription> = arrayOf()
        private set
    internal var telemetryLibs: Array<TelemetryLibDescription> = arrayOf()
        private set

    /**
     * Built from the constructor configuration and rebuilt by apply; every telemetry message from
     * createTelemetryMessage embeds the instance current at that moment.
     */
    internal var appTelemetryPart = AppTelemetryPart(configuration.market, configuration.context)
    /**
     * Created once from the constructor's context; apply does not replace it, so a new
     * configuration's context does not reach scanning.
     */
    internal var scanManager: ScanManager = ScanManagerFactory.make(configuration.context)

    /**
     * One delegate instance is handed to every registered FOTA and machine library, so callbacks
     * from any of them act on this coordinator's shared state.
     */
    internal var coordinatorDelegate = object : CoordinatorDelegate {

        override fun fotaDownloadFilesUpdateProgress(
            fileProgress: Float,
            overallProgress: Float,
            isFinished: Boolean
        ) {
            // The anonymous object's enclosing method is the function it is created in, so this
            // yields that function's name for the log prefix; the same pattern opens most methods
            // below.
            val methodName = object {}.javaClass.enclosingMethod?.name

            // Progress is forwarded only while an upgrade is running. overallProgress becomes the
            // phase progress and the finished flag passed on is the literal false, so fileProgress
            // and isFinished are not forwarded.
            if (upgradeProgressCompletionBlock == null) return

            upgradingMachine?.let {
                upgradeProgressCompletionBlock?.onUpdateProgress(
                    null,
                    it,
                    UpgradeProgressCompletionBlock.Phase.DOWNLOADING_FILES,
                    overallProgress,
                    false
                )
                log(
                    methodName, LogType.INFO, "FOTA state: ${
                        UpgradeProgressCompletionBlock.Phase.DOWNLOADING_FILES
                    }. Progress: $overallProgress"
                )
            }
        }

        override fun machineDidExecutedAction(
            machine: Machine,
            action: Action,
            machineTelemetryPart: MachineTelemetryPart?,
            telemetryProtocol: TelemetryProtocol?
        ) {
            val methodName = object {}.javaClass.enclosingMethod?.name

            log(methodName, LogType.INFO, "${machine.serialNumber} has executed ${action.actionName}")

            // Only actions flagged for telemetry reach sendTelemetry, which throws if such an
            // action arrives without a machine telemetry part.
            if (action.shouldSendTelemetry) {
                sendTelemetry(action, machineTelemetryPart, machine, telemetryProtocol)
            }
        }

        override fun machineFOTAUpdateProgress(
            machine: Machine,
            progress: Double,
            isFinished: Boolean
        ) {
            val methodName = object {}.javaClass.enclosingMethod?.name
            // Unlike the download callback, this uses the machine passed in rather than
            // upgradingMachine. It also does not free the upgrade slot when isFinished is true;
            // startUpgrade's install step does that.
            if (upgradeProgressCompletionBlock == null) return

            upgradeProgressCompletionBlock?.let {
                val phase = UpgradeProgressCompletionBlock.Phase.INSTALLING_FIRMWARE
                it.onUpdateProgress(null, machine, phase, progress.toFloat(), isFinished)
                log(methodName, LogType.INFO, "FOTA state: $phase. Progress: $progress")

                if (isFinished) {
                    log(methodName, LogType.INFO, "FOTA's $phase process is finished")
                }
            }
        }

        override fun machineReportsAnalytics(
            machine: Machine,
            analyticsPart: AnalyticsPart
        ) {
            val methodName = object {}.javaClass.enclosingMethod?.name

            // With no telemetry libraries, the analytics are logged as an error and dropped.
            if (telemetryLibs.isEmpty()) {
                log(
                    methodName,
                    LogType.ERROR,
                    "There aren't any Telemetry libraries registered"
                )
                return
            }

            // The log renders the analytics part with protocol v4, independent of what each
            // library later sends.
            log(
                methodName,
                LogType.INFO,
                "Sending analytics message of machine $machine: ${analyticsPart.toJSONObject(
                    TelemetryProtocol.v4
                )}"
            )
            // One status message, stamped with the current configuration's market, is built once
            // and sent to every telemetry library.
            val statusMessage = createStatusMessage(analyticsPart)

            telemetryLibs.forEach { it.send(statusMessage, machine) }
        }

    }

    private val checkForUpdateHelper by lazy { CheckForUpdateHelper() }
    private val startUpgradeHelper by lazy { StartUpgradeHelper() }

    override fun apply(configuration: CoordinatorConfiguration) {
        // The stored configuration is replaced, so createStatusMessage and checkForUpdate use
        // its market, and the telemetry app part is rebuilt from it.
        this.configuration = configuration
        appTelemetryPart =
            AppTelemetryPart(configuration.market, configuration.context)
    }

    private fun createStatusMessage(analyticsPart: AnalyticsPart): StatusMessage {
        return StatusMessageImpl(configuration.market, analyticsPart)
    }

    private fun createTelemetryMessage(
        machineTelemetryPart: MachineTelemetryPart
    ): TelemetryMessage {
        return TelemetryMessageImpl(appTelemetryPart, machineTelemetryPart)
    }

    override fun checkForUpdate(
        machine: Machine,
        updateAvailableCompletionBlock: UpdateAvailableCompletionBlock
    ) {
        // Captured before the callbacks so their logs carry this function's name.
        val methodName = object {}.javaClass.enclosingMethod?.name
        val helper = checkForUpdateHelper
        log(methodName, LogType.INFO, "${machine.serialNumber} has started FOTA's check for update process")

        // The flow is a chain of callbacks: getNonce, then pick a FOTA library, fetch the manifest
        // with the configured market and run checkManifest, and finally call onUpdateChecked with
        // no error. The completion block is also handed to each helper step.
        helper.getNonce(machine, updateAvailableCompletionBlock) { nonce ->
            log(methodName, LogType.INFO, "${machine.serialNumber} has generated the next nonce value: ${nonce?.nonce}")
            // Libraries are tried in registration order, and the first that accepts the machine is
            // used.
            val fotaLibDescription =
                fotaLibs.firstOrNull { it.canHandleUpdatesForMachine(machine) }
            if (fotaLibDescription != null) {
                helper.checkForUpdate(
                    fotaLibDescription,
                    nonce,
                    machine,
                    configuration.market,
                    updateAvailableCompletionBlock
                ) { updateManifest ->
                    log(methodName, LogType.INFO, "Upodate manifest received: \n$updateManifest")
                    helper.checkManifest(
                        machine,
                        updateManifest,
                        updateAvailableCompletionBlock
                    ) { fotaUpdate ->
                        val msg = if (fotaUpdate.isUpdateAvailable) {
                            "New firmware version available for ${machine.serialNumber}"
                        } else "${machine.serialNumber} is up-to-date with the latest firmware available"
                        log(methodName, LogType.INFO, msg)
                        updateAvailableCompletionBlock.onUpdateChecked(
                            null,
                            machine,
                            fotaUpdate
                        )
                    }

                }
            } else {
                // The nonce has already been requested by the time no library matches; the caller
                // then gets a MissingConfigurationException and a null update.
                updateAvailableCompletionBlock.onUpdateChecked(
                    MissingConfigurationException(),
                    machine,
                    null
                )
            }
        }
    }

    /**
     * Every registered machine library is asked, since mapNotNull is not lazy, and the first
     * non-null result in registration order is returned. An empty registry throws
     * MissingConfigurationException unwrapped, as it matches neither catch. If no library yields a
     * machine, first throws NoSuchElementException, which, like a JSONException, is rethrown
     * wrapped in MissingConfigurationException.
     */
    @Throws(NoSuchElementException::class, MissingConfigurationException::class, NoSuchAlgorithmException::class)
    override fun deserializeMachine(serialisedMachine: String): Machine {
        val methodName = object {}.javaClass.enclosingMethod?.name

        return try {
            if (machineLibs.isEmpty()) {
                log(methodName, LogType.ERROR, "There aren't any MSL registered")
                throw MissingConfigurationException()
            }

            val deserializedMachine = machineLibs.mapNotNull { machineLib ->
                machineLib.deserializeMachine(serialisedMachine)
            }.first()

            log(methodName, LogType.INFO, "A serialized machine instance of ${deserializedMachine.serialNumber} has been deserialized")
            deserializedMachine
        } catch (exception: JSONException) {
            throw MissingConfigurationException(exception)
        } catch (exception: NoSuchElementException) {
            throw MissingConfigurationException(exception)
        }
    }

    override fun devicesDiscovered(devices: Array<BLEObject>) {
        val methodName = object {}.javaClass.enclosingMethod?.name

        // Devices no library recognises are dropped; for example, three BLE objects of which one
        // matches no library give a two-element array.
        val machines = devices.mapNotNull { createMachine(it) }.toTypedArray()
        // The block is called before the results are logged, and it stays stored after completion.
        scanCompletionBlock?.onScanCompleted(null, machines)

        log(methodName, LogType.INFO, "Scan process completed: ")
        machines.forEach {
            log(methodName, LogType.INFO, "${it.name} ${it.type} ${it.serialNumber}")
        }

    }

    override fun onError(error: Throwable) {
        // Scan errors reach the block with an empty array, never with partial results.
        scanCompletionBlock?.onScanCompleted(error, emptyArray())
    }

    private fun createMachine(bleObject: BLEObject): Machine? {
        // Every library is asked for each device; when several accept it, the earliest registered
        // wins.
        return machineLibs.mapNotNull { machineLib ->
            machineLib.createMachine(bleObject)
        }.firstOrNull()
    }

    override fun registerLogsListener(logsListener: (List<CoordinatorLog>) -> Unit) {
        logger?.registerLogsListener(logsListener)
    }

    @RequiresPermission(allOf = [Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN])
    override fun scan(scanCompletionBlock: ScanCompletionBlock) {
        scan(null, scanCompletionBlock)
    }

    @RequiresPermission(allOf = [Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN])
    override fun scan(time: Long?, scanCompletionBlock: ScanCompletionBlock) {
        val methodName = object {}.javaClass.enclosingMethod?.name

        // Stored before the registry check, so even the configuration error path leaves this block
        // as the current scan target.
        this.scanCompletionBlock = scanCompletionBlock

        if (machineLibs.isEmpty()) {
            log(methodName, LogType.ERROR, "There aren't any MSL registered")
            val exception = MissingConfigurationException()
            scanCompletionBlock.onScanCompleted(exception, emptyArray())
            return
        }

        // machineUuids is rebuilt from the libraries on each scan; a null time, as passed by the
        // one-argument overload, is handed to the manager as is.
        scanManager.scan(machineUuids, this, time)
    }

    override fun stopScan() {
        // The field is not reassigned here, so the next scan reuses this same manager instance
        // after its release.
        scanManager.stop()
        scanManager.release()
    }

    override fun startUpgrade(
        machine: Machine,
        upgradeProgressCompletionBlock: UpgradeProgressCompletionBlock
    ) {
        val methodName = object {}.javaClass.enclosingMethod?.name
        // Read before checkFOTAInProgress, because that helper claims the slot when it is free;
        // read afterwards, the slot would always look taken. When busy, the helper reports the
        // error and this call returns, keeping the running upgrade's stored block.
        val wasInProgress = upgradingMachine != null
        checkFOTAInProgress(upgradeProgressCompletionBlock, machine)
        if (wasInProgress) return
        this.upgradeProgressCompletionBlock = upgradeProgressCompletionBlock
        val helper = startUpgradeHelper

        val fotaLibDescription =
            fotaLibs.firstOrNull { it.canHandleUpdatesForMachine(machine) }
        // The helper gets the chosen library, which may be null when no registered FOTA library
        // handles this machine. If the result is null, the upgrade slot is released and
        // nothing further runs here.
        val fotaLib = helper.checkRegisteredFotaLibs(
            fotaLibDescription, machine,
            upgradeProgressCompletionBlock
        )

        // Handed to each helper step so that any failure frees the upgrade slot; a success frees
        // it in the innermost callback instead.
        val onFailure = { this.upgradingMachine = null }

        if (fotaLib != null) {
            log(methodName, LogType.INFO, "${machine.serialNumber} has started FOTA's start upgrade process")
            // The steps run getFilesToDownload, downloadFiles, then installFile, each starting
            // only inside the previous step's callback.
            helper.getFilesToDownload(
                machine, upgradeProgressCompletionBlock,
                onFailure
            ) { fileUrls ->
                log(methodName, LogType.INFO, "List of urls to download the new firmware files: \n$fileUrls")
                helper.downloadFiles(
                    machine,
                    fotaLib,
                    fileUrls,
                    upgradeProgressCompletionBlock,
                    onFailure
                ) { identifier, content ->
                    log(methodName, LogType.INFO, "file $identifier has been send to the MSL")
                    helper.installFile(
                        machine,
                        identifier,
                        content,
                        upgradeProgressCompletionBlock,
                        onFailure
                    ) {
                        log(methodName, LogType.INFO, "${machine.serialNumber} has been update with the last firmware version")
                        this.upgradingMachine = null
                    }
                }
            }
        } else {
            onFailure()
        }
    }

    override fun register(vararg fotalibs: FotaLibDescription) {
        val methodName = object {}.javaClass.enclosingMethod?.name

        fotalibs.forEach {
            log(methodName, LogType.INFO, "FOTA library ${it.getFotaLibName()} has been registered")
        }

        // The libraries are logged before being stored; the shared delegate is then registered in
        // each, and a repeat call registers it in the new set.
        this.fotaLibs = arrayOf(*fotalibs)

        this.fotaLibs.forEach { fotaLibDescription ->
            log(methodName, LogType.INFO, "Coordinator's delegate has been registered inside ${fotaLibDescription.getFotaLibName()}")
            fotaLibDescription.registerDelegate(coordinatorDelegate)
        }
    }

    override fun register(vararg machineLibs: MachineLibDescription) {
        val methodName = object {}.javaClass.enclosingMethod?.name

        machineLibs.forEach {
            log(methodName, LogType.INFO, "MSL for ${it.getMachineTypeName()} has been registered")
        }

        // As with FOTA libraries, the array is replaced and each library gets the shared delegate,
        // whose machine callbacks drive telemetry, analytics and install progress.
        this.machineLibs = arrayOf(*machineLibs)

        this.machineLibs.forEach{ machineLibDescription ->
            log(methodName, LogType.INFO, "Coordinator's delegate has been registered inside ${machineLibDescription.getMachineTypeName()}'s MSL")
            machineLibDescription.registerDelegate(coordinatorDelegate)
        }
    }

    override fun register(vararg telemetryLibs: TelemetryLibDescription) {
        val methodName = object {}.javaClass.enclosingMethod?.name

        telemetryLibs.forEach {
            log(methodName, LogType.INFO, "Telemety library ${it.getTelemetryBackendName()} has been registered")
        }

        // Telemetry libraries only receive messages; no delegate is registered with them.
        this.telemetryLibs = arrayOf(*telemetryLibs)
    }

    override fun fotaUserConfirmationError(throwable: Throwable, machine: Machine) {
        // The error goes straight to the machine; the coordinator's upgrade slot and stored block
        // are left unchanged.
        machine.fotaUserError(throwable)
    }

    private fun checkFOTAInProgress(
        upgradeProgressCompletionBlock: UpgradeProgressCompletionBlock,
        machine: Machine
    ) {
        val methodName = object {}.javaClass.enclosingMethod?.name
        if (upgradingMachine != null) {
            log(methodName, LogType.ERROR, "A FOTA upgrade process is already in progress")
            // The rejection is reported in the CHECKING_REGISTERED_FOTA_LIBS phase, with progress
            // -1 and the finished flag set.
            upgradeProgressCompletionBlock.onUpdateProgress(
                IllegalStateException("Already a upgrade in progress"),
                machine,
                UpgradeProgressCompletionBlock.Phase.CHECKING_REGISTERED_FOTA_LIBS,
                -1f,
                true
            )
            // Returning here only leaves this helper. startUpgrade checks the slot itself and
            // stops without replacing the stored completion block.
            return
        }

        // Claims the slot for this machine; it stays taken until onFailure or the install step
        // clears it.
        upgradingMachine = machine
    }

    /**
     * Each library's UUID strings are parsed on every access, so a malformed string makes
     * UUID.fromString throw IllegalArgumentException during scan. For example, two libraries with
     * two and one UUIDs give a three-element array.
     */
    private val machineUuids: Array<UUID>
        get() = machineLibs.flatMap { it.getUuids().map { uuid -> UUID.fromString(uuid) } }.toTypedArray()

    private fun sendTelemetry(
        action: Action,
        machineTelemetryPart: MachineTelemetryPart?,
        machine: Machine,
        telemetryProtocol: TelemetryProtocol?,
    ) {
        val methodName = object {}.javaClass.enclosingMethod?.name
        // Checked before the library count, so a null part throws even when no telemetry library
        // is registered.
        machineTelemetryPart ?: throw IllegalStateException("MachineTelemetryPart should not be null")
        log(
            methodName, LogType.INFO,
            "${action.actionName} has generated the next telemetry data: \n" +
                    "${machineTelemetryPart.toJSONObject(telemetryProtocol)} with protocol: \n" +
                    "$telemetryProtocol"
        )
        if (telemetryLibs.isNotEmpty()) {
            // A single message, combining the current app part with the machine part, is built and
            // sent to every library with the same protocol.
            val telemetryMessage = createTelemetryMessage(machineTelemetryPart)
            telemetryLibs.forEach { telemetryLibDescription ->
                telemetryLibDescription.send(telemetryMessage, machine, telemetryProtocol)
            }
        } else {
            log(methodName, LogType.ERROR, "There aren't any Telemetry library registered")
        }

    }

    internal fun log(methodName: String?, type: LogType, description: String) {
        // The prefix joins the package name, the class name and the method name; a null methodName
        // appears as the text null.
        val clazz = "${javaClass.`package`?.name}.${javaClass.name}"
        val functionName = "$clazz.$methodName"
        logger?.sendLog(functionName, type, description)
    }

}
