/*
 * Sends pairing and machine-control requests to one of three injected IoT data sources. The source
 * is chosen again on every call from the type the machine type provider reports at that moment.
 * Most suspend methods wrap the source's value in Resource.success and turn an NNThrowable into
 * Resource.error that carries the exception. deserialise, getMachineStatus, performFactoryReset
 * and serialise instead catch any Exception and keep only its message, and
 * getLastDisconnectionErrorCode reports failure as a success with null data. Two in-memory maps
 * keyed by serial number are filled by the setSession methods, read by the getSession methods and
 * emptied by cleanup, while the flow type is kept in the persistent pairing data source. Because
 * the type is read on each call, calls made before and after the provider's type changes reach
 * different sources.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.repository

import com.lanrevo.nespresso.model.recipes.Recipe
import com.lanrevo.us.nespresso.iot.IoTDataSource
import com.lanrevo.us.nespresso.iot.di.Barista
import com.lanrevo.us.nespresso.iot.di.VMini
import com.lanrevo.us.nespresso.iot.di.VertuoNext
import com.lanrevo.us.nespresso.iot.model.IoTMachine
import com.lanrevo.us.nespresso.iot.model.IoTMachineFirmwareInfo
import com.lanrevo.us.nespresso.iot.model.IoTMachineStatus
import com.lanrevo.us.nespresso.iot.model.IoTWaterHardnessLevel
import com.lanrevo.us.nespresso.iot.model.IoTWiFiDetails
import com.lanrevo.us.nespresso.iot.model.IoTWiFiSettings
import com.lanrevo.us.nespresso.iot.model.IoTWifiScanResult
import com.lanrevo.us.nespresso.iot.model.NNThrowable
import com.lanrevo.us.nespresso.iot.provider.IoTMachineType
import com.lanrevo.us.nespresso.iot.provider.IoTMachineTypeProvider
import com.lanrevo.us.nespresso.nespressosmartmachines.data.mapper.toIoTRecipe
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent.PersistentPairingDataSource
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PairingRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow

/** Implementation of [PairingRepository]. Dispatches each call to the data source of the current machine type */
class PairingRepositoryImpl @Inject constructor(
    private val ioTMachineTypeProvider: IoTMachineTypeProvider,
    @VertuoNext private val ioTVertuoNextDataSource: IoTDataSource,
    @VMini private val iotVMiniDataSource: IoTDataSource,
    @Barista private val ioTBaristaDataSource: IoTDataSource,
    private val persistentPairingDataSource: PersistentPairingDataSource
) : PairingRepository {

    // pairing keys of the machines seen in the current session, keyed by serial number
    private val sessionPairingKeys: HashMap<String, String?> = HashMap()
    // serialised machines of the current session, keyed by serial number
    private val sessionSerialisedMachines = HashMap<String, String>()

    /** cleanup temporary paired machine session data */
    override fun cleanup() {
        // After these two clears, getSessionPairingKey and getSessionSerialisedMachine return null
        // for every serial until they are set again; the persisted flow type is left as it is.
        sessionPairingKeys.clear()
        sessionSerialisedMachines.clear()
    }

    /**
     * Only the source for the current type is cleared, so a listener registered through
     * setNotifyWifiStatusChange while another type was active stays on that other source.
     */
    override fun clearNotifyWifiStatusChangeListener() {
        when (ioTMachineTypeProvider.ioTMachineType) {
            IoTMachineType.VMiniMachine -> iotVMiniDataSource.clearNotifyWifiStatusChangeListener()
            IoTMachineType.VertuoNextMachine -> ioTVertuoNextDataSource.clearNotifyWifiStatusChangeListener()
            IoTMachineType.BaristaMachine -> ioTBaristaDataSource.clearNotifyWifiStatusChangeListener()
        }
    }

    /**
     * The position goes to the source unchanged, with no range check here; the source's Boolean
     * becomes the data of a successful Resource.
     */
    override suspend fun deleteRecipe(machineName: String, position: Int): Resource<Boolean> {
        return try {
            // This when is used as a value and has no else, so the compiler accepts it only while
            // these three branches cover every IoTMachineType. A new type forces a branch here and
            // in the other value whens, but the notifyWifiStatusChange getter and setMachineToken
            // use else and would route a new type without complaint.
            val result = when (ioTMachineTypeProvider.ioTMachineType) {
                IoTMachineType.VMiniMachine -> iotVMiniDataSource.deleteRecipe(machineName, position)
                IoTMachineType.VertuoNextMachine -> ioTVertuoNextDataSource.deleteRecipe(machineName, position)
                IoTMachineType.BaristaMachine -> ioTBaristaDataSource.deleteRecipe(machineName, position)
            }
            Resource.success(result)
        } catch (exception: NNThrowable) {
            // The error text is the exception's message, or its description when the message is
            // null. The exception itself is kept as errorResponse for callers. Only NNThrowable is
            // caught, so any other exception propagates out of the call.
            Resource.error(exception.message ?: exception.description, errorResponse = exception)
        }
    }

    /**
     * Unlike most methods here, this catches every Exception, and the resulting error holds only
     * the message, which may be null, with no errorResponse attached.
     */
    override suspend fun deserialise(serializedMachine: String): Resource<IoTMachine> {
        return try {
            val result = when (ioTMachineTypeProvider.ioTMachineType) {
                IoTMachineType.VMiniMachine -> iotVMiniDataSource.deserialise(serializedMachine)
                IoTMachineType.VertuoNextMachine -> ioTVertuoNextDataSource.deserialise(serializedMachine)
                IoTMachineType.BaristaMachine -> ioTBaristaDataSource.deserialise(serializedMachine)
            }
            Resource.success(result)
        } catch (exception: Exception) {
            Resource.error(exception.message)
        }
    }

    /**
     * A null machineName is passed straight to the source, which decides what it targets.
     */
    override suspend fun disconnect(machineName: String?): Resource<Boolean> {
        return try {
            val result = when (ioTMachineTypeProvider.ioTMachineType) {
                IoTMachineType.VMiniMachine -> iotVMiniDataSource.disconnect(machineName)
                IoTMachineType.VertuoNextMachine -> ioTVertuoNextDataSource.disconnect(machineName)
                IoTMachineType.BaristaMachine -> ioTBaristaDataSource.disconnect(machineName)
            }
            Resource.success(result)
        } catch (exception: NNThrowable) {
            Resource.error(exception.message ?: exception.description, errorResponse = exception)
        }
    }

    override suspend fun flushAndUpdateRecipes(
        machineName: String,
        recipes: List<Recipe>
    ): Resource<Boolean> {
        // The recipes are mapped once, before the try, and the same list goes to whichever source
        // is active. An exception thrown during mapping therefore escapes instead of becoming
        // Resource.error, and an empty input list is forwarded as an empty list.
        val ioTRecipes = recipes.map { it.toIoTRecipe() }
        return try {
            val result = when (ioTMachineTypeProvider.ioTMachineType) {
                IoTMachineType.VMiniMachine -> iotVMiniDataSource.flushAndUpdateRecipes(
                    machineName,
                    ioTRecipes
                )

                IoTMachineType.VertuoNextMachine -> ioTVertuoNextDataSource.flushAndUpdateRecipes(
                    machineName,
                    ioTRecipes
                )

                IoTMachineType.BaristaMachine -> ioTBaristaDataSource.flushAndUpdateRecipes(
                    machineName,
                    ioTRecipes
                )
            }
            Resource.success(result)
        } catch (exception: NNThrowable) {
            Resource.error(exception.message ?: exception.description, errorResponse = exception)
        }
    }

    /**
     * Read straight from the persistent store with no type dispatch, so it is unaffected by the
     * machine type and by cleanup.
     */
    override fun getFlowType(): String? = persistentPairingDataSource.flowType

    /**
     * A null machineName is forwarded unchanged, as in setLanguage and disconnect.
     */
    override suspend fun getLanguage(machineName: String?): Resource<String> {
        return try {
            val result = when (ioTMachineTypeProvider.ioTMachineType) {
                IoTMachineType.VMiniMachine -> iotVMiniDataSource.getLanguage(machineName)
                IoTMachineType.VertuoNextMachine -> ioTVertuoNextDataSource.getLanguage(machineName)
                IoTMachineType.BaristaMachine -> ioTBaristaDataSource.getLanguage(machineName)
            }
            Resource.success(result)
        } catch (exception: NNThrowable) {
            Resource.error(exception.message ?: exception.description, errorResponse = exception)
        }
    }

    /**
     * This is the only method whose NNThrowable path returns success, so null data can come from a
     * failed read. Exceptions that are not NNThrowable still propagate.
     */
    override suspend fun getLastDisconnectionErrorCode(machineName: String): Resource<Int> {
        return try {
            val result = when (ioTMachineTypeProvider.ioTMachineType) {
                IoTMachineType.VMiniMachine -> iotVMiniDataSource.getLastDisconnectionErrorCode(
                    machineName
                )

                IoTMachineType.VertuoNextMachine -> ioTVertuoNextDataSource.getLastDisconnectionErrorCode(
                    machineName
                )

                IoTMachineType.BaristaMachine -> ioTBaristaDataSource.getLastDisconnectionErrorCode(
                    machineName
                )
            }
            Resource.success(result)
        } catch (exception: NNThrowable) {
            // a failed read is reported as a missing error code
            Resource.success(null)
        }
    }

    /**
     * Follows the common pattern: the firmware info from the active source on success, or
     * Resource.error with the NNThrowable attached.
     */
    override suspend fun getMachineFirmwareInfo(machineName: String): Resource<IoTMachineFirmwareInfo> {
        return try {
            val result = when (ioTMachineTypeProvider.ioTMachineType) {
                IoTMachineType.VMiniMachine -> iotVMiniDataSource.getMachineFirmwareInfo(machineName)
                IoTMachineType.VertuoNextMachine -> ioTVertuoNextDataSource.getMachineFirmwareInfo(
                    machineName
                )

                IoTMachineType.BaristaMachine -> ioTBaristaDataSource.getMachineFirmwareInfo(
                    machineName
                )
            }
            Resource.success(result)
        } catch (exception: NNThrowable) {
            Resource.error(exception.message ?: exception.description, errorResponse = exception)
        }
    }

    /**
     * Like deserialise, this catches any Exception and reports only its message, so callers get no
     * errorResponse to inspect for a failed status read.
     */
    override suspend fun getMachineStatus(machineName: String): Resource<IoTMachineStatus> {
        return try {
            val result = when (ioTMachineTypeProvider.ioTMachineType) {
                IoTMachineType.VMiniMachine -> iotVMiniDataSource.getMachineStatus(machineName)
                IoTMachineType.VertuoNextMachine -> ioTVertuoNextDataSource.getMachineStatus(
                    machineName
                )

                IoTMachineType.BaristaMachine -> ioTBaristaDataSource.getMachineStatus(machineName)
            }
            Resource.success(result)
        } catch (exception: Exception) {
            Resource.error(exception.message)
        }
    }

    /**
     * The VertuoNext and Barista types have their own flows. Every other type reads the VMini
     * source's flow.
     */
    override val notifyWifiStatusChange: StateFlow<IoTWiFiDetails?>
        get() = when (ioTMachineTypeProvider.ioTMachineType) {
            // The getter re-evaluates the type on every access. A collector that obtained the flow
            // earlier keeps observing the old source's flow if the type later changes.
            IoTMachineType.VertuoNextMachine -> ioTVertuoNextDataSource.notifyWifiStatusChange
            IoTMachineType.BaristaMachine -> ioTBaristaDataSource.notifyWifiStatusChange
            else -> iotVMiniDataSource.notifyWifiStatusChange
        }

    /**
     * No try and no Resource wrapper: the source's nullable machine is returned as is, and any
     * exception reaches the caller.
     */
    override fun getPairedMachine(machineName: String): IoTMachine? {
        return when (ioTMachineTypeProvider.ioTMachineType) {
            IoTMachineType.VMiniMachine -> iotVMiniDataSource.getPairedMachine(machineName)
            IoTMachineType.VertuoNextMachine -> ioTVertuoNextDataSource.getPairedMachine(machineName)
            IoTMachineType.BaristaMachine -> ioTBaristaDataSource.getPairedMachine(machineName)
        }
    }

    /**
     * Returns the source's nullable value directly, with no Resource wrapper; exceptions are not
     * caught.
     */
    override fun getRSSI(machineName: String): Int? {
        return when (ioTMachineTypeProvider.ioTMachineType) {
            IoTMachineType.VMiniMachine -> iotVMiniDataSource.getRSSI(machineName)
            IoTMachineType.VertuoNextMachine -> ioTVertuoNextDataSource.getRSSI(machineName)
            IoTMachineType.BaristaMachine -> ioTBaristaDataSource.getRSSI(machineName)
        }
    }

    /**
     * The position is forwarded unchanged to the active source; the id comes back as the success
     * data.
     */
    override suspend fun getRecipeId(machineName: String, position: Int): Resource<String> {
        return try {
            val result = when (ioTMachineTypeProvider.ioTMachineType) {
                IoTMachineType.VMiniMachine -> iotVMiniDataSource.getRecipeId(machineName, position)
                IoTMachineType.VertuoNextMachine -> ioTVertuoNextDataSource.getRecipeId(
                    machineName,
                    position
                )

                IoTMachineType.BaristaMachine -> ioTBaristaDataSource.getRecipeId(
                    machineName,
                    position
                )
            }
            Resource.success(result)
        } catch (exception: NNThrowable) {
            Resource.error(exception.message ?: exception.description, errorResponse = exception)
        }
    }

    override fun getSessionPairingKey(machineName: String): String? {
        // The serial is the text after the last underscore; for example, "Machine_1234" gives
        // "1234". A name with no underscore is used whole, so "1234" also gives "1234", matching
        // the key setSessionPairingKey would have stored.
        val serialNumber = machineName.substringAfterLast("_")
        // Returns null both when no entry exists and when null was stored explicitly for this
        // serial.
        return sessionPairingKeys[serialNumber]
    }

    override fun getSessionSerialisedMachine(serialNumber: String): String? {
        // Looked up by serial number as given, without the underscore parsing used for pairing
        // keys, so callers must pass exactly the serial used when storing.
        return sessionSerialisedMachines[serialNumber]
    }

    /**
     * Same dispatch-and-wrap pattern; the hardness level from the active source becomes the
     * success data.
     */
    override suspend fun getWaterHardnessLevel(machineName: String): Resource<IoTWaterHardnessLevel> {
        return try {
            val result = when (ioTMachineTypeProvider.ioTMachineType) {
                IoTMachineType.VMiniMachine -> iotVMiniDataSource.getWaterHardnessLevel(machineName)
                IoTMachineType.VertuoNextMachine -> ioTVertuoNextDataSource.getWaterHardnessLevel(
                    machineName
                )

                IoTMachineType.BaristaMachine -> ioTBaristaDataSource.getWaterHardnessLevel(
                    machineName
                )
            }
            Resource.success(result)
        } catch (exception: NNThrowable) {
            Resource.error(
                exception.message ?: exception.description,
                errorResponse = exception
            )
        }
    }

    /**
     * Returns the Wi-Fi details from the active source, or Resource.error with the NNThrowable
     * attached.
     */
    override suspend fun getWiFiSettings(machineName: String): Resource<IoTWiFiDetails> {
        return try {
            val result = when (ioTMachineTypeProvider.ioTMachineType) {
                IoTMachineType.VMiniMachine -> iotVMiniDataSource.getWiFiSettings(machineName)
                IoTMachineType.VertuoNextMachine -> ioTVertuoNextDataSource.getWiFiSettings(
                    machineName
                )

                IoTMachineType.BaristaMachine -> ioTBaristaDataSource.getWiFiSettings(machineName)
            }
            Resource.success(result)
        } catch (exception: NNThrowable) {
            Resource.error(
                exception.message ?: exception.description,
                errorResponse = exception
            )
        }
    }

    /**
     * The scan results from the active source become the success data; an NNThrowable becomes
     * Resource.error.
     */
    override suspend fun getWifiNetworks(
        machineName: String,
        isRefresh: Boolean
    ): Resource<List<IoTWifiScanResult>> {
        return try {
            val result = when (ioTMachineTypeProvider.ioTMachineType) {
                // Only the VMini source receives isRefresh. The other two sources are called with
                // the name alone, so the flag has no effect for them.
                IoTMachineType.VMiniMachine -> iotVMiniDataSource.getWifiNetworks(
                    machineName,
                    isRefresh
                )

                IoTMachineType.VertuoNextMachine -> ioTVertuoNextDataSource.getWifiNetworks(
                    machineName
                )

                IoTMachineType.BaristaMachine -> ioTBaristaDataSource.getWifiNetworks(
                    machineName
                )
            }
            Resource.success(result)
        } catch (exception: NNThrowable) {
            Resource.error(exception.message ?: exception.description, errorResponse = exception)
        }
    }

    /**
     * Each branch converts the recipe itself, before calling its source.
     */
    override suspend fun insertRecipe(
        machineName: String,
        position: Int,
        recipe: Recipe
    ): Resource<Boolean> {
        return try {
            val result = when (ioTMachineTypeProvider.ioTMachineType) {
                IoTMachineType.VMiniMachine -> {
                    // Conversion happens inside the try here, unlike in flushAndUpdateRecipes. An
                    // NNThrowable raised while converting is reported as Resource.error, while
                    // other exceptions still propagate.
                    val ioTRecipe = recipe.toIoTRecipe()
                    iotVMiniDataSource.insertRecipe(
                        machineName,
                        position,
                        ioTRecipe
                    )
                }

                IoTMachineType.VertuoNextMachine -> {
                    val ioTRecipe = recipe.toIoTRecipe()
                    ioTVertuoNextDataSource.insertRecipe(
                        machineName,
                        position,
                        ioTRecipe
                    )
                }

                IoTMachineType.BaristaMachine -> {
                    val ioTRecipe = recipe.toIoTRecipe()
                    ioTBaristaDataSource.insertRecipe(
                        machineName,
                        position,
                        ioTRecipe
                    )
                }
            }
            Resource.success(result)
        } catch (exception: NNThrowable) {
            Resource.error(exception.message ?: exception.description, errorResponse = exception)
        }
    }

    /**
     * Not a suspend function, so the source's check runs synchronously on the caller's thread; the
     * Boolean is wrapped like the suspend results.
     */
    override fun isConnected(machineName: String?): Resource<Boolean> {
        return try {
            val result = when (ioTMachineTypeProvider.ioTMachineType) {
                IoTMachineType.VMiniMachine -> iotVMiniDataSource.isConnected(machineName)
                IoTMachineType.VertuoNextMachine -> ioTVertuoNextDataSource.isConnected(machineName)
                IoTMachineType.BaristaMachine -> ioTBaristaDataSource.isConnected(machineName)
            }
            Resource.success(result)
        } catch (exception: NNThrowable) {
            Resource.error(exception.message ?: exception.description, errorResponse = exception)
        }
    }

    /**
     * Returns the active source's paired state as success data, or Resource.error when it throws
     * NNThrowable.
     */
    override suspend fun isMachinePaired(machineName: String): Resource<Boolean> {
        return try {
            val result = when (ioTMachineTypeProvider.ioTMachineType) {
                IoTMachineType.VMiniMachine -> iotVMiniDataSource.isMachinePaired(machineName)
                IoTMachineType.VertuoNextMachine -> ioTVertuoNextDataSource.isMachinePaired(machineName)
                IoTMachineType.BaristaMachine -> ioTBaristaDataSource.isMachinePaired(machineName)
            }
            Resource.success(result)
        } catch (exception: NNThrowable) {
            Resource.error(exception.message ?: exception.description, errorResponse = exception)
        }
    }

    override suspend fun pair(machineName: String): Resource<Any?> {
        return try {
            // The value returned by the source is discarded; only whether it threw matters.
            when (ioTMachineTypeProvider.ioTMachineType) {
                IoTMachineType.VMiniMachine -> iotVMiniDataSource.pair(machineName)
                IoTMachineType.VertuoNextMachine -> ioTVertuoNextDataSource.pair(machineName)
                IoTMachineType.BaristaMachine -> ioTBaristaDataSource.pair(machineName)
            }
            // Success is built with no arguments, so the Resource carries no pairing result for
            // the caller.
            Resource.success()
        } catch (exception: NNThrowable) {
            Resource.error(exception.message ?: exception.description, errorResponse = exception)
        }
    }

    /**
     * Catches any Exception and keeps only its message, the same as serialise and deserialise.
     */
    override suspend fun performFactoryReset(machineName: String): Resource<Boolean> {
        return try {
            val result = when (ioTMachineTypeProvider.ioTMachineType) {
                IoTMachineType.VMiniMachine -> iotVMiniDataSource.performFactoryReset(machineName)
                IoTMachineType.VertuoNextMachine -> ioTVertuoNextDataSource.performFactoryReset(
                    machineName
                )

                IoTMachineType.BaristaMachine -> ioTBaristaDataSource.performFactoryReset(
                    machineName
                )
            }
            Resource.success(result)
        } catch (exception: Exception) {
            Resource.error(exception.message)
        }
    }

    /**
     * Discovery runs on the current type's source only; stopScan must be called while the same
     * type is active to reach the scan started here.
     */
    override suspend fun scan(): Resource<List<IoTMachine>> {
        return try {
            val result = when (ioTMachineTypeProvider.ioTMachineType) {
                IoTMachineType.VMiniMachine -> iotVMiniDataSource.scan()
                IoTMachineType.VertuoNextMachine -> ioTVertuoNextDataSource.scan()
                IoTMachineType.BaristaMachine -> ioTBaristaDataSource.scan()
            }
            Resource.success(result)
        } catch (exception: NNThrowable) {
            Resource.error(exception.message ?: exception.description, errorResponse = exception)
        }
    }

    /**
     * Any Exception is turned into an error carrying only its message; the string is not stored in
     * the session map, which is done separately through setSessionSerialisedMachine.
     */
    override suspend fun serialise(machineName: String): Resource<String> {
        return try {
            val serialisedMachine = when (ioTMachineTypeProvider.ioTMachineType) {
                IoTMachineType.VMiniMachine -> iotVMiniDataSource.serialise(machineName)
                IoTMachineType.VertuoNextMachine -> ioTVertuoNextDataSource.serialise(machineName)
                IoTMachineType.BaristaMachine -> ioTBaristaDataSource.serialise(machineName)
            }
            Resource.success(serialisedMachine)
        } catch (exception: Exception) {
            Resource.error(exception.message)
        }
    }

    override fun setFlowType(flow: String?) {
        // Writes through to the persistent store, null included, so the value survives cleanup.
        persistentPairingDataSource.flowType = flow
    }

    /**
     * The language code is passed by name alongside a possibly null machine name.
     */
    override suspend fun setLanguage(
        machineName: String?,
        languageCode: String
    ): Resource<Boolean> {
        return try {
            val result = when (ioTMachineTypeProvider.ioTMachineType) {
                IoTMachineType.VMiniMachine -> iotVMiniDataSource.setLanguage(
                    machineName, languageCode = languageCode
                )

                IoTMachineType.VertuoNextMachine -> ioTVertuoNextDataSource.setLanguage(
                    machineName, languageCode = languageCode
                )

                IoTMachineType.BaristaMachine -> ioTBaristaDataSource.setLanguage(
                    machineName, languageCode = languageCode
                )
            }
            Resource.success(result)
        } catch (exception: NNThrowable) {
            Resource.error(exception.message ?: exception.description, errorResponse = exception)
        }
    }

    override suspend fun setMachineToken(machineName: String): Resource<String> {
        return try {
            val token = when (ioTMachineTypeProvider.ioTMachineType) {
                // Only the VMini source is asked for a token. Every other type returns success
                // with null data without contacting the machine, so callers cannot tell this apart
                // from a null token.
                IoTMachineType.VMiniMachine -> iotVMiniDataSource.setMachineToken(machineName)
                else -> null
            }
            Resource.success(token)
        } catch (exception: NNThrowable) {
            Resource.error(exception.message ?: exception.description, errorResponse = exception)
        }
    }

    /**
     * The market id is forwarded unchanged to the active source; its Boolean becomes the success
     * data.
     */
    override suspend fun setMarketID(machineName: String, marketID: String): Resource<Boolean> {
        return try {
            val result = when (ioTMachineTypeProvider.ioTMachineType) {
                IoTMachineType.VMiniMachine -> iotVMiniDataSource.setMarketID(
                    machineName,
                    marketID = marketID
                )

                IoTMachineType.VertuoNextMachine -> ioTVertuoNextDataSource.setMarketID(
                    machineName,
                    marketID = marketID
                )

                IoTMachineType.BaristaMachine -> ioTBaristaDataSource.setMarketID(
                    machineName,
                    marketID = marketID
                )
            }
            Resource.success(result)
        } catch (exception: NNThrowable) {
            Resource.error(exception.message ?: exception.description, errorResponse = exception)
        }
    }

    /**
     * Registers the listener on the current type's source only. To remove it later,
     * clearNotifyWifiStatusChangeListener has to be called while the same type is active.
     */
    override fun setNotifyWifiStatusChange(machineName: String) {
        when (ioTMachineTypeProvider.ioTMachineType) {
            IoTMachineType.VMiniMachine -> iotVMiniDataSource.setNotifyWifiStatusChange(machineName)
            IoTMachineType.VertuoNextMachine -> ioTVertuoNextDataSource.setNotifyWifiStatusChange(
                machineName
            )

            IoTMachineType.BaristaMachine -> ioTBaristaDataSource.setNotifyWifiStatusChange(machineName)
        }
    }

    /**
     * Forwards the possibly null key and the reconnect flag unchanged and returns the source's
     * string. This method does not update sessionPairingKeys; that needs a separate
     * setSessionPairingKey call.
     */
    override suspend fun setPairingKey(
        machineName: String,
        pairingKey: String?,
        isFromReconnect: Boolean
    ): Resource<String> {
        return try {
            val result = when (ioTMachineTypeProvider.ioTMachineType) {
                IoTMachineType.VMiniMachine -> iotVMiniDataSource.setPairingKey(
                    machineName,
                    pairingKey,
                    isFromReconnect
                )

                IoTMachineType.VertuoNextMachine -> ioTVertuoNextDataSource.setPairingKey(
                    machineName,
                    pairingKey,
                    isFromReconnect
                )

                IoTMachineType.BaristaMachine -> ioTBaristaDataSource.setPairingKey(
                    machineName,
                    pairingKey,
                    isFromReconnect
                )
            }
            Resource.success(result)
        } catch (exception: NNThrowable) {
            Resource.error(exception.message ?: exception.description, errorResponse = exception)
        }
    }

    override fun setSessionPairingKey(key: String?, machineName: String) {
        // The serial is derived the same way as in getSessionPairingKey, so both use the same map
        // key for one machine name.
        val serialNumber = machineName.substringAfterLast("_")
        // A name ending in an underscore gives an empty serial and is ignored; for example,
        // "Machine_" stores nothing, while "Machine_1234" with key "k" stores "k" under "1234". A
        // null key is stored as an explicit null entry.
        if (serialNumber.isNotBlank()) {
            sessionPairingKeys[serialNumber] = key
        }
    }

    override fun setSessionSerialisedMachine(serialisedMachine: String, serialNumber: String) {
        // There is no blank check here, unlike for pairing keys, and a later call for the same
        // serial replaces the earlier string.
        sessionSerialisedMachines[serialNumber] = serialisedMachine
    }

    /**
     * The hardness level is forwarded by name to the active source; its Boolean becomes the
     * success data.
     */
    override suspend fun setWaterHardnessLevel(
        machineName: String,
        hardnessLevel: IoTWaterHardnessLevel
    ): Resource<Boolean> {
        return try {
            val result = when (ioTMachineTypeProvider.ioTMachineType) {
                IoTMachineType.VMiniMachine -> iotVMiniDataSource.setWaterHardnessLevel(
                    machineName,
                    hardnessLevel = hardnessLevel
                )

                IoTMachineType.VertuoNextMachine -> ioTVertuoNextDataSource.setWaterHardnessLevel(
                    machineName,
                    hardnessLevel = hardnessLevel
                )

                IoTMachineType.BaristaMachine -> ioTBaristaDataSource.setWaterHardnessLevel(
                    machineName,
                    hardnessLevel = hardnessLevel
                )
            }
            Resource.success(result)
        } catch (exception: NNThrowable) {
            Resource.error(exception.message ?: exception.description, errorResponse = exception)
        }
    }

    /**
     * The settings object is forwarded unchanged; success carries the source's Boolean, and
     * failure carries the NNThrowable.
     */
    override suspend fun setWiFiSettings(
        machineName: String,
        settings: IoTWiFiSettings
    ): Resource<Boolean> {
        return try {
            val result = when (ioTMachineTypeProvider.ioTMachineType) {
                IoTMachineType.VMiniMachine -> iotVMiniDataSource.setWiFiSettings(
                    machineName,
                    settings = settings
                )

                IoTMachineType.VertuoNextMachine -> ioTVertuoNextDataSource.setWiFiSettings(
                    machineName,
                    settings = settings
                )

                IoTMachineType.BaristaMachine -> ioTBaristaDataSource.setWiFiSettings(
                    machineName,
                    settings = settings
                )
            }
            Resource.success(result)
        } catch (exception: NNThrowable) {
            Resource.error(exception.message ?: exception.description, errorResponse = exception)
        }
    }

    /**
     * No try here, so any exception from the source reaches the caller; only the scan of the
     * currently selected type is stopped.
     */
    override fun stopScan() {
        when (ioTMachineTypeProvider.ioTMachineType) {
            IoTMachineType.VMiniMachine -> iotVMiniDataSource.stopScan()
            IoTMachineType.VertuoNextMachine -> ioTVertuoNextDataSource.stopScan()
            IoTMachineType.BaristaMachine -> ioTBaristaDataSource.stopScan()
        }
    }
}
