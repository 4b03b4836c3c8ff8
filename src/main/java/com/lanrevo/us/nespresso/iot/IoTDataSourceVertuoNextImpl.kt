/*
 * Adapts the coordinator's scan and the VertuoNext machine library to IoTDataSource, so each
 * callback-based library call can be awaited. scan stores the found machines; machine() looks a
 * VertuoNextMachine up in that list, and call() awaits one CompletionBlock, returning the mapped
 * result or throwing the NNThrowable built by the chosen error factory. Scanning must come first,
 * and a successful disconnect clears the list for every machine. Wi-Fi state reaches collectors
 * through wifiStatusFlow once setNotifyWifiStatusChange has registered a listener on the machine.
 */
package com.lanrevo.us.nespresso.iot

import android.content.Context
import com.lanrevo.mse.iot.coord.coordinator.Coordinator
import com.lanrevo.mse.iot.coord.coordinator.callbacks.ScanCompletionBlock
import com.lanrevo.mse.iot.coord.coordinator.exceptions.ScanErrorException
import com.lanrevo.mse.iot.coord.coordinator.scan.permissions.Cause
import com.lanrevo.mse.iot.coord.machine.Machine
import com.lanrevo.mse.iot.coord.machine.callbacks.CompletionBlock
import com.lanrevo.us.nespresso.iot.mapper.toIoTErrorType
import com.lanrevo.us.nespresso.iot.mapper.toIoTMachineFirmwareInfo
import com.lanrevo.us.nespresso.iot.mapper.toIoTMachineStatusFromVertuo
import com.lanrevo.us.nespresso.iot.mapper.toIoTMachines
import com.lanrevo.us.nespresso.iot.mapper.toIoTWaterHardnessLevel
import com.lanrevo.us.nespresso.iot.mapper.toIoTWiFiDetails
import com.lanrevo.us.nespresso.iot.mapper.toIoTWifiScanResults
import com.lanrevo.us.nespresso.iot.mapper.toVertuoNextWiFiSettings
import com.lanrevo.us.nespresso.iot.model.IoTErrorCode
import com.lanrevo.us.nespresso.iot.model.IoTMachine
import com.lanrevo.us.nespresso.iot.model.IoTMachineFirmwareInfo
import com.lanrevo.us.nespresso.iot.model.IoTMachineStatus
import com.lanrevo.us.nespresso.iot.model.IoTRecipe
import com.lanrevo.us.nespresso.iot.model.IoTWaterHardnessLevel
import com.lanrevo.us.nespresso.iot.model.IoTWiFiDetails
import com.lanrevo.us.nespresso.iot.model.IoTWiFiSettings
import com.lanrevo.us.nespresso.iot.model.IoTWifiScanResult
import com.lanrevo.us.nespresso.iot.model.NNThrowable
import com.brirerex.vertuonext.machine.machine.VertuoNextMachine
import com.brirerex.vertuonext.machine.machine.models.MachineFirmwareInfo
import com.brirerex.vertuonext.machine.machine.models.MachineStatus
import com.brirerex.vertuonext.machine.machine.models.PairingKeyState
import com.brirerex.vertuonext.machine.machine.models.WaterHardnessLevel
import com.brirerex.vertuonext.machine.machine.models.WiFiDetails
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Talks to VertuoNext machines through the coordinator, as IoTDataSourceVMiniImpl does for VMini:
 * the machines of the last scan are kept and every call looks its machine up by exact name (a null
 * name takes the first). What the VertuoNext library does not offer (pairing key, machine token,
 * recipes, language, factory reset, deserialising) answers null. A failed machine call throws an
 * NNThrowable named after the library's error; the Wi-Fi calls throw ERROR_177016 like VMini's.
 */
internal class IoTDataSourceVertuoNextImpl @Inject constructor(
    private val coordinator: Coordinator,
    @ApplicationContext private val context: Context
) : IoTDataSource {

    /**
     * Swapped whole by scan and disconnect; until a scan succeeds it is empty, and every lookup
     * returns null.
     */
    private var machines = listOf<Machine>()
    /**
     * Per-name copies of machine data, created by getPairedMachine and given fresh rssi by
     * getRSSI; disconnect does not clear it.
     */
    private val pairedMachineCache = mutableMapOf<String, IoTMachine>()
    /**
     * Starts at empty details; after that it holds whatever setNotifyWifiStatusChange last wrote,
     * which can be null.
     */
    private val wifiStatusFlow = MutableStateFlow<IoTWiFiDetails?>(IoTWiFiDetails())

    override val notifyWifiStatusChange: StateFlow<IoTWiFiDetails?> = wifiStatusFlow.asStateFlow()

    override fun stopScan() = coordinator.stopScan()

    /**
     * Same outcomes as the VMini scan, without its name filter: a lone BUSY cause leaves the call
     * waiting for the running scan, other errors give ERROR_1304 and no machine ERROR_1301.
     */
    override suspend fun scan(): List<IoTMachine> = suspendCoroutine { continuation ->
        var resumed = false
        // The resumed flag lets only the first real outcome resume the continuation, since a
        // second resume would throw.
        try {
            coordinator.scan(object : ScanCompletionBlock {
                override fun onScanCompleted(throwable: Throwable?, machines: Array<Machine>) {
                    if (resumed) return
                    // Only a ScanErrorException carries causes; any other error yields null here
                    // and cannot be read as BUSY.
                    val causes = (throwable as? ScanErrorException)?.causes
                    when {
                        // A lone BUSY cause neither resumes nor sets resumed, so the coroutine
                        // waits for a later callback from the scan already running.
                        throwable != null && causes?.size == 1 && causes[0] == Cause.BUSY -> return
                        throwable != null -> {
                            // Clears the kept machines, so lookups fail until a later scan
                            // succeeds.
                            this@IoTDataSourceVertuoNextImpl.machines = listOf()
                            // The message is the first cause's enum name, or null when there is no
                            // cause to read.
                            continuation.resumeWithException(noMachineFoundError(causes?.firstOrNull()?.name))
                        }
                        else -> {
                            // A machine is reported when it has a name or a type; entries with
                            // both empty are left out.
                            val found = machines.filter { it.name.isNotEmpty() || it.type.isNotEmpty() }
                            // With nothing to report, the old list of kept machines is not
                            // replaced.
                            if (found.isEmpty()) {
                                continuation.resumeWithException(
                                    NNThrowable(errorType = "machineNotFoundBluetooth", errorCode = IoTErrorCode.ERROR_1301)
                                )
                            } else {
                                // The kept list takes every scanned machine, including the
                                // filtered ones, copied out of the array.
                                this@IoTDataSourceVertuoNextImpl.machines = machines.toList()
                                // The advertisement leaves the type empty: it is the family of the library that found the machine.
                                continuation.resume(found.toIoTMachines().map { it.copy(type = it.type.ifEmpty { "VertuoNextMachine" }) })
                            }
                        }
                    }
                    resumed = true
                }
            })
        } catch (e: Exception) {
            // A synchronous throw from coordinator.scan is reported with its own message as
            // ERROR_1304.
            continuation.resumeWithException(noMachineFoundError(e.message))
        }
    }

    private fun noMachineFoundError(message: String?) = NNThrowable(
        errorType = "unknownNoMachineFoundError",
        errorCode = IoTErrorCode.ERROR_1304,
        message = message
    )

    /**
     * Checks only the first match: a match of another machine type gives null even if a
     * VertuoNextMachine follows, and a null name takes the first kept machine.
     */
    private fun machine(machineName: String?): VertuoNextMachine? =
        machines.firstOrNull { machineName == null || it.name == machineName } as? VertuoNextMachine

    /**
     * Runs one machine call and maps its result; an unknown machine, a failed call or a thrown
     * exception resume with the error that [error] makes of the library's message.
     */
    private suspend fun <T> call(
        machineName: String?,
        error: (String?) -> NNThrowable = ::machineError,
        action: VertuoNextMachine.(CompletionBlock) -> Unit,
        map: (Any?) -> T
    ): T = suspendCoroutine { continuation ->
        val machine = machine(machineName)
        // Fails before any library call, passing "machineNotInitialized" to the error factory, so
        // the Wi-Fi calls report it as ERROR_177016.
        if (machine == null) {
            continuation.resumeWithException(error("machineNotInitialized"))
            return@suspendCoroutine
        }
        try {
            // The untyped library result goes to map, which casts it; a mismatched type usually
            // becomes null rather than an error.
            machine.action(object : CompletionBlock {
                override fun onProcessCompleted(throwable: Throwable?, result: Any?) {
                    if (throwable != null) {
                        // The error factory receives only the throwable's message.
                        continuation.resumeWithException(error(throwable.message))
                    } else {
                        continuation.resume(map(result))
                    }
                }
            })
        } catch (e: Exception) {
            // Exceptions the action throws directly, before a callback, take the same error path.
            continuation.resumeWithException(error(e.message))
        }
    }

    /**
     * The same library text fills errorType and message, and toIoTErrorType turns it into
     * errorMessage.
     */
    private fun machineError(message: String?) = NNThrowable(
        errorType = message,
        message = message,
        errorMessage = message.toIoTErrorType()
    )

    /**
     * Used instead of machineError by getWifiNetworks, setMarketID and setWiFiSettings, so every
     * failure there, an unknown machine included, becomes ERROR_177016 carrying the library's
     * message.
     */
    private fun wifiError(message: String?) = NNThrowable(
        errorType = "Connected Machine - Error - Wifi - bluetooth",
        errorCode = IoTErrorCode.ERROR_177016,
        message = message
    )

    /**
     * Returns the library's pairing result untouched.
     */
    override suspend fun pair(machineName: String): Any? = call(machineName, action = { pair(it) }) { it }

    /**
     * Connects, then reads the status: the machine counts as paired when it holds a final key.
     * Null when the machine is unknown or either step fails.
     */
    override suspend fun isMachinePaired(machineName: String): Boolean? = try {
        // Its result is thrown away; only success matters before the status read.
        call(machineName, action = { pair(it) }) { it }
        // Gives false, not null, when the result is not a MachineStatus or its key state is not
        // FINAL.
        call(machineName, action = { getMachineStatus(it) }) {
            (it as? MachineStatus)?.pairingKeyState == PairingKeyState.FINAL
        }
    } catch (e: NNThrowable) {
        null
    }

    /**
     * Another result type gives null rather than an error.
     */
    override suspend fun getMachineStatus(machineName: String): IoTMachineStatus? =
        call(machineName, action = { getMachineStatus(it) }) { (it as? MachineStatus)?.toIoTMachineStatusFromVertuo() }

    /**
     * The nullable cast goes straight to the mapper, which receives null for any other result
     * type.
     */
    override suspend fun getMachineFirmwareInfo(machineName: String): IoTMachineFirmwareInfo? =
        call(machineName, action = { getMachineFirmwareInfo(it) }) { (it as? MachineFirmwareInfo).toIoTMachineFirmwareInfo() }

    override suspend fun getWaterHardnessLevel(machineName: String): IoTWaterHardnessLevel? =
        call(machineName, action = { getWaterHardnessLevel(it) }) { (it as? WaterHardnessLevel)?.toIoTWaterHardnessLevel() }

    /**
     * Sends only hardnessLevel.level, wrapped in the library's WaterHardnessLevel.
     */
    override suspend fun setWaterHardnessLevel(machineName: String, hardnessLevel: IoTWaterHardnessLevel): Boolean? =
        call(machineName, action = { setWaterHardnessLevel(WaterHardnessLevel(hardnessLevel.level), it) }) { it as? Boolean }

    /**
     * The VertuoNext library always scans afresh, so isRefresh changes nothing.
     */
    override suspend fun getWifiNetworks(machineName: String, isRefresh: Boolean): List<IoTWifiScanResult>? =
        call(machineName, ::wifiError, { getAllWifiNetworks(it) }) { it.toIoTWifiScanResults() }

    /**
     * The market ID is upper-cased before sending; the result is read through its text, so Boolean
     * true or the string "TRUE" give true, other values false, and a null result null.
     */
    override suspend fun setMarketID(machineName: String, marketID: String): Boolean? =
        call(machineName, ::wifiError, { setMarketId(marketID.uppercase(), it) }) { it?.toString()?.toBoolean() }

    /**
     * Unlike the Wi-Fi setters, a failure here goes through machineError, not wifiError.
     */
    override suspend fun getWiFiSettings(machineName: String): IoTWiFiDetails? =
        call(machineName, action = { getWiFiSettings(it) }) { (it as? WiFiDetails)?.toIoTWiFiDetails() }

    /**
     * The settings are converted with toVertuoNextWiFiSettings, and the result is read as in
     * setMarketID.
     */
    override suspend fun setWiFiSettings(machineName: String, settings: IoTWiFiSettings): Boolean? =
        call(machineName, ::wifiError, { setWiFiSettings(settings.toVertuoNextWiFiSettings(), it) }) { it?.toString()?.toBoolean() }

    /**
     * Resets the flow, then passes each Wi-Fi state the machine pushes on to it; an error keeps the
     * current details and sets only errorMessage.
     */
    override fun setNotifyWifiStatusChange(machineName: String) {
        // Resetting first keeps collectors from seeing an earlier state; with an unknown machine
        // no listener is registered and the flow stays at empty details.
        wifiStatusFlow.value = IoTWiFiDetails()
        machine(machineName)?.setNotifyWifiSettingsChange(object : CompletionBlock {
            override fun onProcessCompleted(throwable: Throwable?, result: Any?) {
                if (throwable != null) {
                    // Keeps the last details and changes only errorMessage, falling back to fixed
                    // text when the throwable has no message; a null flow value stays null.
                    wifiStatusFlow.update { it?.copy(errorMessage = throwable.message ?: "setNotifyWifiStatusChange failed") }
                } else {
                    // Each push replaces the whole value, and a result that is not WiFiDetails
                    // sets the flow to null.
                    wifiStatusFlow.value = (result as? WiFiDetails)?.toIoTWiFiDetails()
                }
            }
        })
    }

    /**
     * Only sets the value back to empty details, the value the flow starts with.
     */
    override fun clearNotifyWifiStatusChangeListener() {
        wifiStatusFlow.value = IoTWiFiDetails()
    }

    /**
     * The library result is not used: on success every kept machine is dropped and true is
     * returned.
     */
    override suspend fun disconnect(machineName: String?): Boolean? =
        call(machineName, action = { disconnect(it) }) {
            machines = listOf()
            true
        }

    /**
     * Null, not false, for an unknown machine.
     */
    override fun isConnected(machineName: String?): Boolean? = machine(machineName)?.isConnected

    /**
     * Returns null for an unknown machine without touching the cache.
     */
    override fun getPairedMachine(machineName: String): IoTMachine? {
        val machine = machine(machineName) ?: return null
        // A cached entry keeps all its fields except serialNumber, which is read again from the
        // machine; otherwise the entry is built from the live machine, and either way it is
        // stored.
        val newMachine = pairedMachineCache[machineName]?.copy(serialNumber = machine.serialNumber)
            ?: IoTMachine(
                brandId = machine.brandId,
                name = machine.name,
                serialNumber = machine.serialNumber,
                type = machine.type,
                macAddress = machine.address,
                rssi = machine.rssi
            )
        pairedMachineCache[machineName] = newMachine
        return newMachine
    }

    override fun getRSSI(machineName: String): Int? {
        val machine = machine(machineName) ?: return null
        // When the live reading is NO_RSSI, the rssi recorded during the scan is returned instead.
        val rssi = machine.getRSSI().takeIf { it != VertuoNextMachine.NO_RSSI } ?: machine.rssi
        // Refreshes an existing cache entry only; it never adds one.
        pairedMachineCache[machineName]?.let { pairedMachineCache[machineName] = it.copy(rssi = rssi) }
        return rssi
    }

    /**
     * Any NNThrowable, an unknown machine included, becomes null.
     */
    override suspend fun getLastDisconnectionErrorCode(machineName: String): Int? = try {
        call(machineName, action = { getLastDisconnectionErrorCode(it) }) { it as? Int }
    } catch (e: NNThrowable) {
        null
    }

    /**
     * An unknown machine gives an empty string here, never null.
     */
    override suspend fun serialise(machineName: String): String? = machine(machineName)?.serialise().orEmpty()

    /**
     * This call and the rest below have no VertuoNext counterpart and always answer null.
     */
    override suspend fun deserialise(serializedMachine: String): IoTMachine? = null

    override suspend fun setPairingKey(machineName: String, pairingKey: String?, isFromReconnect: Boolean): String? = null

    override suspend fun setMachineToken(machineName: String): String? = null

    override suspend fun performFactoryReset(machineName: String): Boolean? = null

    override suspend fun getLanguage(machineName: String?): String? = null

    override suspend fun setLanguage(machineName: String?, languageCode: String): Boolean? = null

    override suspend fun getRecipeId(machineName: String, position: Int): String? = null

    override suspend fun insertRecipe(machineName: String, position: Int, recipe: IoTRecipe): Boolean? = null

    override suspend fun deleteRecipe(machineName: String, position: Int): Boolean? = null

    override suspend fun flushAndUpdateRecipes(machineName: String, recipes: List<IoTRecipe>): Boolean? = null
}
