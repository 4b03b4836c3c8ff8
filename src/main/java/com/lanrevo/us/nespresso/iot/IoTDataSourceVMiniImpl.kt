/*
 * Turns a callback-based scanning coordinator and machine SDK into the suspend functions of
 * IoTDataSource. scan() fills the shared `machines` list, and the methods that take a machine name
 * look the machine up in that list by exact name, often casting it to VMiniMachine. They then wrap
 * one SDK callback in suspendCoroutine and map its result or error to IoT model types or
 * NNThrowable with fixed error codes. Wi-Fi status changes are pushed into a StateFlow instead of
 * being returned, and pairedMachineCache keeps IoTMachine snapshots per name. A scan must deliver
 * results before any per-machine call can find its target.
 */
package com.lanrevo.us.nespresso.iot

import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import com.google.gson.Gson
import com.lanrevo.mse.iot.coord.coordinator.Coordinator
import com.lanrevo.mse.iot.coord.coordinator.callbacks.ScanCompletionBlock
import com.lanrevo.mse.iot.coord.coordinator.exceptions.ScanErrorException
import com.lanrevo.mse.iot.coord.coordinator.scan.permissions.Cause
import com.lanrevo.mse.iot.coord.machine.Machine
import com.lanrevo.mse.iot.coord.machine.callbacks.CompletionBlock
import com.lanrevo.us.nespresso.iot.mapper.toIoTErrorType
import com.lanrevo.us.nespresso.iot.mapper.toIoTMachines
import com.lanrevo.us.nespresso.iot.mapper.toIoTVMiniWifiScanResults
import com.lanrevo.us.nespresso.iot.mapper.toVMiniIoTWiFiDetails
import com.lanrevo.us.nespresso.iot.mapper.toVMiniWiFiSettings
import com.lanrevo.us.nespresso.iot.model.IoTErrorCode
import com.lanrevo.us.nespresso.iot.model.IoTErrorMessage
import com.lanrevo.us.nespresso.iot.model.IoTMachine
import com.lanrevo.us.nespresso.iot.model.IoTMachineFirmwareInfo
import com.lanrevo.us.nespresso.iot.model.IoTMachineStatus
import com.lanrevo.us.nespresso.iot.model.IoTRecipe
import com.lanrevo.us.nespresso.iot.model.IoTReportedStatus
import com.lanrevo.us.nespresso.iot.model.IoTWaterHardnessLevel
import com.lanrevo.us.nespresso.iot.model.IoTWiFiDetails
import com.lanrevo.us.nespresso.iot.model.IoTWiFiSettings
import com.lanrevo.us.nespresso.iot.model.IoTWifiScanResult
import com.lanrevo.us.nespresso.iot.model.NNThrowable
import com.brirerex.vmini.machine.machine.VMiniMachine
import com.brirerex.vmini.machine.machine.models.WiFiDetails
import com.brirerex.vmini.sdk.models.PairingStatus
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import javax.inject.Inject
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * The coordinator is only used to start and stop scans. Every per-machine operation goes through
 * the Machine objects that a scan delivered.
 */
internal class IoTDataSourceVMiniImpl @Inject constructor(
    private val coordinator: Coordinator,
    @ApplicationContext private val context: Context
) : IoTDataSource {

    /**
     * Used only by getMachineStatus, to parse the status JSON string into IoTReportedStatus.
     */
    private val gson = Gson()
    /**
     * Set by resumeWithFilteredMachines. It is cleared on a non-busy scan error, when a scan
     * result can't be resumed, and after a successful disconnect. Lookups take the first element
     * whose name equals the requested name.
     */
    private var machines = listOf<Machine>()
    /**
     * Shared one-shot guard for resumeIfNotAlready. pair() clears it before its resume paths run.
     */
    private var resumed = false

    /**
     * Matching uses contains, not startsWith. A scanned name such as "XMC1Y" is kept, while a name
     * containing none of these four is dropped.
     */
    private val machineNamePrefixes = listOf("MC1", "MD1", "MC2", "MD2")

    /**
     * Keyed by machine name. getPairedMachine creates and refreshes entries, and getRSSI only
     * updates entries that already exist.
     */
    private val pairedMachineCache = mutableMapOf<String, IoTMachine>()
    /**
     * Starts as an empty IoTWiFiDetails, not null. It becomes null only when a notification result
     * is not a WiFiDetails.
     */
    private val wifiStatusFlow = MutableStateFlow<IoTWiFiDetails?>(IoTWiFiDetails())
    /**
     * Read-only view of the flow, exposed through notifyWifiStatusChange so that callers can't
     * write to it.
     */
    private val notifyWifiStatusFlow = wifiStatusFlow.asStateFlow()

    /**
     * Passes straight through to the coordinator. It does not resume a pending scan()
     * continuation.
     */
    override fun stopScan() = coordinator.stopScan()

    /**
     * Suspends until the coordinator's scan callback resolves the continuation through one of
     * three helpers.
     */
    override suspend fun scan(): List<IoTMachine> {
        return suspendCoroutine { continuation ->

            try {
                coordinator.scan(object : ScanCompletionBlock {
                    override fun onScanCompleted(throwable: Throwable?, machines: Array<Machine>) {
                        // Each callback picks a single branch. The shared flag is left to pair(),
                        // and nothing stops a second callback from resuming again.

                        fun invokeScanError() = handleScanError(throwable, continuation)

                        fun invokeNoMachines() = failBluetoothNotFound(continuation)

                        fun invokeScanResults() = resumeWithFilteredMachines(machines, continuation)

                        when {
                            // An error wins even if the same callback also carried machines, so
                            // those machines are never stored.
                            throwable != null -> run {
                                invokeScanError()
                            }

                            machines.isEmpty() -> run {
                                invokeNoMachines()
                            }

                            else -> run {
                                invokeScanResults()
                            }
                        }
                    }
                })
            } catch (e: Exception) {
                // A synchronous throw from coordinator.scan becomes the same 1304 error as a scan
                // failure, carrying the exception's message.
                continuation.resumeWithException(createNoMachineFoundError(e.message))
            }
        }
    }

    /**
     * A ScanErrorException whose only cause is BUSY is dropped without resuming, so scan() stays
     * suspended until another callback resolves it. Every other throwable becomes a 1304 error.
     * Its message is the first cause's name, or null when the throwable is not a
     * ScanErrorException. The stored machine list is cleared first.
     */
    private fun handleScanError(
        throwable: Throwable?,
        continuation: Continuation<List<IoTMachine>>
    ) {
        // Example: causes [BUSY] is ignored. Causes [BUSY, X] falls to the else branch with the
        // message "BUSY".
        if (throwable is ScanErrorException && throwable.causes != null
            && throwable.causes?.size == 1 && throwable.causes?.get(0) == Cause.BUSY
        ) {
            //Ignore
        } else {
            val error = createNoMachineFoundError(
                (throwable as? ScanErrorException)?.causes?.firstOrNull()?.name
            )
            machines = listOf()
            continuation.resumeWithException(error)
        }
    }

    /**
     * Called both for an empty scan and when filtering leaves nothing.
     */
    private fun failBluetoothNotFound(continuation: Continuation<List<IoTMachine>>) {
        try {
            // Error 1301 with the type "machineNotFoundBluetooth".
            val throwable = NNThrowable(
                errorType = "machineNotFoundBluetooth",
                errorCode = IoTErrorCode.ERROR_1301
            )
            // Resuming an already-resumed continuation throws IllegalStateException. Catching it
            // keeps a repeated callback from crashing.
            continuation.resumeWithException(throwable)
        } catch (e: IllegalStateException) {
            // Ignore
        }
    }

    /**
     * Filters the scan array, converts the survivors for the caller and stores the machines that
     * later name lookups search.
     */
    private fun resumeWithFilteredMachines(
        machines: Array<Machine>,
        continuation: Continuation<List<IoTMachine>>
    ) {
        // Filter machines by valid name and type
        val validMachines = machines.filter {
            // Keeps a machine if either its name or its type is non-empty. A machine with an empty
            // name but a set type passes here, then fails the prefix check, because an empty name
            // contains no prefix.
            it.name.isNotEmpty() || it.type.isNotEmpty()
        }

        // Get possible machine name prefixes
        val possibleMachineNamePrefixes = machineNamePrefixes

        // Further filter by machine name prefix
        val filteredMachines = validMachines.filter { machine ->
            possibleMachineNamePrefixes.isNotEmpty() &&
                    possibleMachineNamePrefixes.any { machine.name.contains(it) }
        }

        // Every machine was filtered out, so the caller gets the same 1301 error as an empty scan.
        if (filteredMachines.isEmpty()) {
            failBluetoothNotFound(continuation)
            return
        }

        // Convert to IoT machines
        val iotMachines = filteredMachines.toList().toIoTMachines()
        // `machines` here is the parameter, not the field. The whole scan array is stored, so
        // later lookups can also find names that were filtered out of the returned list.
        this.machines = machines.toList()

        // Resume with result
        try {
            // If the continuation was already resumed by an earlier callback, resume throws
            // IllegalStateException.
            continuation.resume(iotMachines)
        } catch (e: IllegalStateException) {
            // The stored list is dropped when this result couldn't be delivered.
            this.machines = emptyList()
        }
    }

    /**
     * Runs the action at most once until pair() resets the flag. The flag is set before the action
     * runs, so if the action throws, later calls still skip it.
     */
    fun resumeIfNotAlready(action: () -> Unit) {
        if (!resumed) {
            resumed = true
            action()
        }
    }

    /**
     * Error 1304 with the type "unknownNoMachineFoundError". The message may be null.
     */
    private fun createNoMachineFoundError(message: String?) = NNThrowable(
        errorType = "unknownNoMachineFoundError",
        errorCode = IoTErrorCode.ERROR_1304,
        message = message
    )

    override suspend fun deserialise(serializedMachine: String): IoTMachine? {
        return null
    }

    override suspend fun insertRecipe(
        machineName: String,
        position: Int,
        recipe: IoTRecipe
    ): Boolean? {
        return null
    }

    override suspend fun deleteRecipe(machineName: String, position: Int): Boolean? {
        return null
    }

    override suspend fun flushAndUpdateRecipes(
        machineName: String,
        recipes: List<IoTRecipe>
    ): Boolean? {
        return null
    }

    override suspend fun getLanguage(machineName: String?): String? {
        return null
    }

    override suspend fun setLanguage(machineName: String?, languageCode: String): Boolean? {
        return null
    }

    override suspend fun getWaterHardnessLevel(machineName: String): IoTWaterHardnessLevel? {
        return null
    }

    override suspend fun setWaterHardnessLevel(
        machineName: String, hardnessLevel: IoTWaterHardnessLevel
    ): Boolean? {
        return null
    }

    override suspend fun getMachineFirmwareInfo(machineName: String): IoTMachineFirmwareInfo? {
        return null
    }

    /**
     * If no VMiniMachine has this name, the result is null.
     */
    override suspend fun getMachineStatus(machineName: String): IoTMachineStatus? =
        suspendCoroutine { continuation ->
            val vMachine = machines.firstOrNull { it.name == machineName } as? VMiniMachine
            // An unknown name or a non-VMiniMachine resolves to null without any SDK call.
            if (vMachine == null) {
                continuation.resume(null)
                return@suspendCoroutine
            }

            val completionBlock = object : CompletionBlock {
                override fun onProcessCompleted(throwable: Throwable?, result: Any?) {
                    if (throwable != null) {
                        // SDK errors are rethrown unchanged, not wrapped in NNThrowable.
                        continuation.resumeWithException(throwable)
                    } else {
                        // A result that is not a String gives a null reportedStatus, but an
                        // IoTMachineStatus is still returned.
                        val jsonString = result as? String
                        val reportedStatus =
                            jsonString?.let { gson.fromJson(it, IoTReportedStatus::class.java) }
                        val status = IoTMachineStatus(reportedStatus = reportedStatus)
                        continuation.resume(status)
                    }
                }
            }

            // A synchronous throw from the SDK call reaches the caller unchanged.
            try {
                vMachine?.getMachineStatus(completionBlock)
            } catch (e: Exception) {
                continuation.resumeWithException(e)
            }
        }

    /**
     * Resolves with the SDK's raw pairing result. The machine is not cast to VMiniMachine, so any
     * scanned Machine can be paired.
     */
    override suspend fun pair(machineName: String): Any? {
        // The reset must happen before suspending. Otherwise a flag left set by an earlier pair()
        // would make every resume path below skip, and the call would never return.
        resumed = false
        return suspendCoroutine { continuation ->
            val machine = machines.firstOrNull { it.name == machineName }
            // An unknown name fails with the pairing error 1305.
            if (machine == null) {
                // No machine found for the given name
                resumeIfNotAlready {
                    continuation.resumeWithException(
                        createPairingError()
                    )
                }
            } else {
                try {
                    // Attempt to pair the machine
                    machine.pair(object : CompletionBlock {
                        override fun onProcessCompleted(throwable: Throwable?, result: Any?) {
                            // Only the first of the callback or catch paths resumes. Later
                            // callbacks for this pairing are silently dropped.
                            resumeIfNotAlready {
                                // Any SDK error becomes the generic 1305 pairing error, and the
                                // SDK's own message is discarded.
                                if (throwable != null) {
                                    // Pairing failed
                                    continuation.resumeWithException(
                                        createPairingError()
                                    )
                                } else {
                                    // Pairing successful
                                    continuation.resume(result)
                                }
                            }
                        }
                    })
                } catch (e: Exception) {
                    // Exception during pairing
                    resumeIfNotAlready {
                        // A synchronous throw from machine.pair maps to the same 1305 error as a
                        // failed callback.
                        continuation.resumeWithException(
                            createPairingError()
                        )
                    }
                }
            }
        }
    }

    override suspend fun getRecipeId(machineName: String, position: Int): String? {
        return null
    }

    override suspend fun performFactoryReset(machineName: String): Boolean? {
        return null
    }

    /**
     * Resolves to null without suspending when the name is unknown or the machine is not a
     * VMiniMachine. Otherwise it calls pair first and asks for the pairing status only after that
     * succeeds. A failure at either step resolves to null instead of throwing. The result is true
     * only for PAIRED, and false for any other state or a non-PairingStatus result.
     */
    override suspend fun isMachinePaired(machineName: String): Boolean? {
        val machine = machines.firstOrNull { it.name == machineName } as? VMiniMachine
            ?: return null
        return suspendCoroutine { continuation ->
            machine.pair(object : CompletionBlock {
                override fun onProcessCompleted(throwable: Throwable?, result: Any?) {
                    if (throwable != null) {
                        continuation.resume(null)
                    } else {
                        val completionBlock = object : CompletionBlock {
                            override fun onProcessCompleted(throwable: Throwable?, result: Any?) {
                                if (throwable != null) {
                                    continuation.resume(null)
                                } else {
                                    val pairingStatus = result as? PairingStatus
                                    continuation.resume(pairingStatus?.pairingState == PairingStatus.PairingStatusEnum.PAIRED)
                                }
                            }
                        }
                        // Nested inside the pair callback, so the status query runs only after
                        // pairing reported no error.
                        machine.getPairingStatus(completionBlock)
                    }
                }
            })
        }
    }

    /**
     * Every failure here, whether an unknown name, an SDK error or a synchronous throw, becomes
     * the same 177016 error.
     */
    override suspend fun getWifiNetworks(machineName: String, isRefresh: Boolean): List<IoTWifiScanResult>? {
        return suspendCoroutine { continuation ->
            val machine = machines.firstOrNull { it.name == machineName }
            // isRefresh true passes 255 to the SDK, and false passes 0.
            val forceRefresh = if (isRefresh) 255 else 0
            if (machine == null) {
                continuation.resumeWithException(NNThrowable(
                    errorType = "Connected Machine - Error - Wifi - bluetooth",
                    errorCode = IoTErrorCode.ERROR_177016
                ))
            } else {
                try {
                    (machine as? VMiniMachine)?.getAllWifiNetworks(forceRefresh, object : CompletionBlock {
                        override fun onProcessCompleted(throwable: Throwable?, result: Any?) {
                            if (throwable != null) {
                                continuation.resumeWithException(NNThrowable(
                                    errorType = "Connected Machine - Error - Wifi - bluetooth",
                                    errorCode = IoTErrorCode.ERROR_177016
                                ))
                            } else {
                                // The raw SDK result is converted by toIoTVMiniWifiScanResults.
                                continuation.resume(result.toIoTVMiniWifiScanResults())
                            }
                        }
                    })
                } catch (e: Exception) {
                    continuation.resumeWithException(NNThrowable(
                        errorType = "Connected Machine - Error - Wifi - bluetooth",
                        errorCode = IoTErrorCode.ERROR_177016
                    ))
                }
            }
        }
    }

    /**
     * Sends the market ID in upper case, so "us" and "US" reach the machine the same way. Every
     * failure becomes error 177016.
     */
    override suspend fun setMarketID(machineName: String, marketID: String): Boolean? {
        return suspendCoroutine { continuation ->
            val machine = machines.firstOrNull { it.name == machineName }
            if (machine == null) {
                continuation.resumeWithException(NNThrowable(
                    errorType = "Connected Machine - Error - Wifi - bluetooth",
                    errorCode = IoTErrorCode.ERROR_177016
                ))
            } else {
                try {
                    (machine as? VMiniMachine)?.setMarketId(marketID.uppercase(), object : CompletionBlock {
                        override fun onProcessCompleted(throwable: Throwable?, result: Any?) {
                            if (throwable != null) {
                                continuation.resumeWithException(NNThrowable(
                                    errorType = "Connected Machine - Error - Wifi - bluetooth",
                                    errorCode = IoTErrorCode.ERROR_177016
                                ))
                            } else {
                                // The result is turned into text and parsed. "true" in any letter
                                // case gives true, any other text gives false and a null result
                                // gives null. For example, a Boolean true result gives true and
                                // "1" gives false.
                                continuation.resume(result?.toString()?.toBoolean())
                            }
                        }
                    })
                } catch (e: Exception) {
                    continuation.resumeWithException(NNThrowable(
                        errorType = "Connected Machine - Error - Wifi - bluetooth",
                        errorCode = IoTErrorCode.ERROR_177016
                    ))
                }
            }
        }
    }

    /**
     * Resets the published value first, so subscribers never see details from an earlier machine.
     * Then it registers the SDK listener. For an unknown name only the reset happens.
     */
    override fun setNotifyWifiStatusChange(machineName: String) {
        val machine = machines.firstOrNull { it.name == machineName } as? VMiniMachine
        wifiStatusFlow.value = IoTWiFiDetails()
        machine?.setNotifyWifiSettingsChange(object : CompletionBlock {
            override fun onProcessCompleted(throwable: Throwable?, result: Any?) {
                if (throwable != null) {
                    val message =
                        throwable.message ?: "setNotifyWifiStatusChange failed"
                    // Keeps the current details and adds the error message. If the current value
                    // is null, it stays null, because copy is only called on a non-null value.
                    wifiStatusFlow.update {
                        it?.copy(
                            errorMessage = message
                        )
                    }
                } else {
                    val vmiWifiDetail = result as? WiFiDetails
                    // A successful notification replaces the whole value. A result that is not a
                    // WiFiDetails publishes null.
                    wifiStatusFlow.value = vmiWifiDetail?.toVMiniIoTWiFiDetails()
                }
            }
        })
    }

    /**
     * Only resets the published value to empty details. No SDK call is made.
     */
    override fun clearNotifyWifiStatusChangeListener() {
        wifiStatusFlow.value = IoTWiFiDetails()
    }

    /**
     * The same read-only flow instance is returned on every access.
     */
    override val notifyWifiStatusChange: StateFlow<IoTWiFiDetails?>
        get() = notifyWifiStatusFlow

    override suspend fun getWiFiSettings(machineName: String): IoTWiFiDetails? =
        suspendCoroutine { continuation ->
            val machine = machines.firstOrNull { it.name == machineName } as? VMiniMachine
            // An unknown name resolves to null before any SDK call.
            if (machine == null) {
                continuation.resume(null)
                return@suspendCoroutine
            }
            try {
                // With no matching machine, the result is null.
                machine?.getWiFiSettings(object : CompletionBlock {
                    override fun onProcessCompleted(throwable: Throwable?, result: Any?) {
                        if (throwable != null) {
                            // SDK error text is mapped through toIoTErrorType into errorMessage.
                            // NNThrowable's other fields keep their defaults.
                            val vmiErrorMessage = throwable.message?.toIoTErrorType()
                            val error = NNThrowable(
                                errorMessage = vmiErrorMessage
                            )
                            continuation.resumeWithException(error)
                        } else {
                            val vmiWifiDetail = result as? WiFiDetails
                            val iotWifiDetail = vmiWifiDetail?.toVMiniIoTWiFiDetails()
                            continuation.resume(iotWifiDetail)
                        }
                    }
                })
            } catch (e: Exception) {
                // A synchronous throw is mapped the same way as an SDK callback error.
                val error = NNThrowable(
                    errorMessage = e.message?.toIoTErrorType()
                )
                continuation.resumeWithException(error)
            }
        }

    override suspend fun setWiFiSettings(
        machineName: String,
        settings: IoTWiFiSettings
    ): Boolean? =
        suspendCoroutine { continuation ->
            val machine = machines.firstOrNull { it.name == machineName }
            // An unknown name gives error 177016. SDK failures instead carry an errorMessage
            // mapped from the SDK's text.
            if(machine == null) {
                continuation.resumeWithException(NNThrowable(
                    errorType = "Connected Machine - Error - Wifi - bluetooth",
                    errorCode = IoTErrorCode.ERROR_177016
                ))
            } else {
                try {
                    (machine as? VMiniMachine)?.setWiFiSettings(
                        settings.toVMiniWiFiSettings(),
                        object : CompletionBlock {
                            override fun onProcessCompleted(throwable: Throwable?, result: Any?) {
                                if (throwable != null) {
                                    val vmiErrorMessage = throwable.message?.toIoTErrorType()
                                    val error = NNThrowable(
                                        errorMessage = vmiErrorMessage
                                    )
                                    continuation.resumeWithException(error)
                                } else {
                                    // The result is parsed by the same text-to-Boolean rule as
                                    // setMarketID.
                                    continuation.resume(result?.toString()?.toBoolean())
                                }
                            }
                        })
                } catch (e: Exception) {
                    val error = NNThrowable(
                        errorMessage = e.message?.toIoTErrorType()
                    )
                    continuation.resumeWithException(error)
                }
            }

        }

    /**
     * Generates a token, derives a secret from it and sends the secret to the machine. On
     * confirmation it returns the token, not the secret.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override suspend fun setMachineToken(machineName: String): String? {
        // An unknown name or a non-VMiniMachine returns null without suspending.
        val machine = machines.firstOrNull { it.name == machineName } as? VMiniMachine
            ?: return null
        // Any throwable from key generation becomes a blank token. The blank check below turns
        // that into a null result.
        val machineToken = try {
            PairingUtils.generatePairingKey()
        } catch (e: Throwable) {
            ""
        }
        if (machineToken.isBlank()) {
            return null
        }
        // Fails the same way: an error while deriving the secret returns null before the machine
        // is contacted.
        val secret = try {
            PairingUtils.getPairingSecret(machineToken)
        } catch (e: Throwable) {
            ""
        }
        if (secret.isBlank()) {
            return null
        }
        return suspendCoroutine { continuation ->
            machine.setMachineToken(secret, object : CompletionBlock {
                override fun onProcessCompleted(throwable: Throwable?, result: Any?) {
                    if (throwable != null) {
                        // SDK errors are rethrown unchanged.
                        continuation.resumeWithException(throwable)
                    } else {
                        // Only a Boolean true result returns the token. false, null or a
                        // non-Boolean result gives null.
                        continuation.resume(
                            when (result as? Boolean) {
                                true -> machineToken
                                else -> null
                            }
                        )
                    }
                }
            })
        }
    }

    /**
     * Runs the SDK pairing flow on the named VMiniMachine. Success is reported as a non-null
     * result.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override suspend fun setPairingKey(
        machineName: String,
        pairingKey: String?,
        isFromReconnect: Boolean
    ): String? {
        return suspendCoroutine { continuation ->
            val machine = machines.firstOrNull { it.name == machineName } as? VMiniMachine
            // An unknown name, or a machine that is not a VMiniMachine, fails with the pairing
            // error 1305.
            if (machine == null) {
                // Handle case where machine is not found
                continuation.resumeWithException(
                    createError(errorType = IoTErrorMessage.UnknownPairingError.name, errorCode = IoTErrorCode.ERROR_1305)
                )
            } else {
                // No try/catch surrounds this call, so a synchronous throw from performPairing
                // reaches the caller directly.
                machine.performPairing(object : CompletionBlock {
                    override fun onProcessCompleted(throwable: Throwable?, result: Any?) {
                        if (throwable != null) {
                            // Handle any error that occurred during pairing
                            continuation.resumeWithException(
                                createError(errorType = IoTErrorMessage.UnknownPairingError.name, errorCode = IoTErrorCode.ERROR_1305)
                            )
                        } else {
                            // Check if the pairing status indicates success
                            val pairingStatus = result as? PairingStatus
                            // Any state other than PAIRED, or a result that is not a
                            // PairingStatus, counts as not paired.
                            val isPaired = pairingStatus?.pairingState == PairingStatus.PairingStatusEnum.PAIRED
                            // Resumes with an empty string when paired and null otherwise, so
                            // callers check for null.
                            continuation.resume(if (isPaired) "" else null)
                        }
                    }
                }
                )
            }
        }
    }

    /**
     * An unknown name resolves to null. An SDK error becomes an NNThrowable with default fields,
     * dropping the cause.
     */
    override suspend fun disconnect(machineName: String?): Boolean? =
        suspendCoroutine { continuation ->
            val machine = machines.firstOrNull { it.name == machineName } as? VMiniMachine
            if (machine == null) {
                continuation.resume(null)
                return@suspendCoroutine
            }

            try {
                // With no matching machine, the result is null.
                machine?.disconnect(object : CompletionBlock {
                    override fun onProcessCompleted(throwable: Throwable?, result: Any?) {
                        if (throwable != null) {
                            continuation.resumeWithException(NNThrowable())
                        } else {
                            // Clears every stored machine, not only the disconnected one. All name
                            // lookups fail until the next scan.
                            machines = listOf()
                            continuation.resume(true)
                        }
                    }
                })
            } catch (e: Exception) {
                // A synchronous throw keeps only its message.
                continuation.resumeWithException(NNThrowable(message = e.message))
            }
        }

    /**
     * null means the name is unknown or not a VMiniMachine. Otherwise it returns the SDK's
     * connection flag.
     */
    override fun isConnected(machineName: String?): Boolean? {
        val machine = machines.firstOrNull { it.name == machineName } as? VMiniMachine
        return machine?.isConnected
    }

    /**
     * Returns null for an unknown name. The first call builds an IoTMachine from the live
     * machine's fields.
     */
    override fun getPairedMachine(machineName: String): IoTMachine? {
        val machine = machines.firstOrNull { it.name == machineName } as? VMiniMachine
            ?: return null
        val existingMachine = pairedMachineCache[machineName]
        // An existing entry only has serialNumber refreshed from the machine. Its other fields,
        // including rssi, stay as cached.
        val newMachine = existingMachine?.copy(serialNumber = machine.serialNumber)
            ?: IoTMachine(
                brandId = machine.brandId,
                name = machine.name,
                serialNumber = machine.serialNumber,
                type = machine.type,
                macAddress = machine.address,
                rssi = machine.rssi
            )
        // The snapshot is stored so that later getRSSI calls can update its rssi.
        pairedMachineCache[machineName] = newMachine
        return newMachine
    }

    /**
     * Reads the live signal strength, falling back to the value captured at scan time.
     */
    override fun getRSSI(machineName: String): Int? {
        val machine = machines.firstOrNull { it.name == machineName } as? VMiniMachine
            ?: return null
        var rssi = machine.getRSSI()
        // Fall back to the scanned rssi when getRSSI() reports -100
        if (rssi == VMiniMachine.NO_RSSI) {
            rssi = machine.rssi
        }
        // Only an existing cache entry is updated. If getRSSI runs before getPairedMachine, it
        // returns a value but caches nothing.
        pairedMachineCache[machineName]?.let {
            pairedMachineCache[machineName] = it.copy(rssi = rssi)
        }
        return rssi
    }

    /**
     * Every failure path, including an unknown name, an SDK error, a synchronous throw or a
     * non-Int result, resolves to null instead of throwing.
     */
    override suspend fun getLastDisconnectionErrorCode(machineName: String): Int? {
        return suspendCoroutine { continuation ->
            val machine = machines.firstOrNull { it.name == machineName } as? VMiniMachine
            if (machine == null) {
                continuation.resume(null)
            } else {
                try {
                    machine.getLastDisconnectionErrorCode(object : CompletionBlock {
                        override fun onProcessCompleted(throwable: Throwable?, result: Any?) {
                            if (throwable != null) {
                                continuation.resume(null)
                            } else {
                                continuation.resume(result as? Int)
                            }
                        }
                    })
                } catch (e: Exception) {
                    continuation.resume(null)
                }
            }
        }
    }

    /**
     * An unknown name gives an empty string rather than null, because orEmpty replaces a null
     * serialisation.
     */
    override suspend fun serialise(machineName: String): String? =
        suspendCoroutine { continuation ->
            val machine = machines.firstOrNull { it.name == machineName } as? VMiniMachine
            try {
                continuation.resume(machine?.serialise().orEmpty())
            } catch (e: Exception) {
                // A throw from serialise is passed to the caller unchanged.
                continuation.resumeWithException(e)
            }
        }

    /**
     * Fixed pairing error, UnknownPairingError with code 1305 and no message, shared by every
     * failure path in pair().
     */
    private fun createPairingError() = NNThrowable(
        errorType = IoTErrorMessage.UnknownPairingError.name,
        errorCode = IoTErrorCode.ERROR_1305
    )

    /**
     * Builds an NNThrowable whose message and type default to null. setPairingKey calls it with
     * the same values that createPairingError uses.
     */
    private fun createError(
        message: String? = null, errorType: String? = null, errorCode: IoTErrorCode
    ) = NNThrowable(
        message = message, errorType = errorType, errorCode = errorCode
    )
}
