/*
 * Declares machine pairing and local-connection control. Session values such as serialised
 * machines and pairing keys are read and written synchronously, while machine operations are
 * suspend calls that return the project's Resource wrapper. Most operations are addressed by
 * machineName, and a few of them accept null for it. Wi-Fi status surfaces through a StateFlow,
 * alongside setNotifyWifiStatusChange and clearNotifyWifiStatusChangeListener.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository

import com.lanrevo.nespresso.model.recipes.Recipe
import com.lanrevo.us.nespresso.iot.model.IoTMachine
import com.lanrevo.us.nespresso.iot.model.IoTMachineFirmwareInfo
import com.lanrevo.us.nespresso.iot.model.IoTMachineStatus
import com.lanrevo.us.nespresso.iot.model.IoTWaterHardnessLevel
import com.lanrevo.us.nespresso.iot.model.IoTWiFiDetails
import com.lanrevo.us.nespresso.iot.model.IoTWiFiSettings
import com.lanrevo.us.nespresso.iot.model.IoTWifiScanResult
import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.Resource
import kotlinx.coroutines.flow.StateFlow

interface PairingRepository {
    /**
     * Serialised machines are keyed by serialNumber, but pairing keys and RSSI are keyed by
     * machineName, so callers need both identifiers.
     */
    fun getSessionSerialisedMachine(serialNumber: String): String?
    fun setSessionSerialisedMachine(serialisedMachine: String, serialNumber: String)
    /**
     * The key may be null when written, and the getter below returns String?.
     */
    fun setSessionPairingKey(key: String?, machineName: String)
    fun getSessionPairingKey(machineName: String): String?
    fun getRSSI(machineName: String): Int?

    /**
     *  IOT
     */

    suspend fun scan(): Resource<List<IoTMachine>>
    /**
     * stopScan is synchronous even though scan suspends.
     */
    fun stopScan()
    /**
     * Synchronous, yet still wrapped in Resource. Like disconnect, setLanguage and getLanguage, it
     * accepts a null machineName.
     */
    fun isConnected(machineName: String?): Resource<Boolean>
    suspend fun disconnect(machineName: String?): Resource<Boolean>
    suspend fun serialise(machineName: String): Resource<String>
    suspend fun deserialise(serializedMachine: String): Resource<IoTMachine>
    /**
     * pairingKey may be null, and isFromReconnect defaults to false.
     */
    suspend fun setPairingKey(
        machineName: String,
        pairingKey: String?,
        isFromReconnect: Boolean = false
    ): Resource<String>

    /**
     * Returns Resource<*>, so the success payload type is unspecified and callers cannot rely on
     * it.
     */
    suspend fun pair(machineName: String): Resource<*>
    fun getPairedMachine(machineName: String): IoTMachine?
    suspend fun isMachinePaired(machineName: String): Resource<Boolean>

    suspend fun setLanguage(machineName: String?, languageCode: String): Resource<Boolean>
    suspend fun performFactoryReset(machineName: String): Resource<Boolean>
    /**
     * Recipe calls address a slot by Int position, and the interface places no bounds on that
     * position.
     */
    suspend fun deleteRecipe(machineName: String, position: Int): Resource<Boolean>
    suspend fun getRecipeId(machineName: String, position: Int): Resource<String>
    suspend fun insertRecipe(machineName: String, position: Int, recipe: Recipe): Resource<Boolean>
    suspend fun getMachineStatus(machineName: String): Resource<IoTMachineStatus>
    suspend fun getLastDisconnectionErrorCode(machineName: String): Resource<Int>

    /**
     * isRefresh defaults to false.
     */
    suspend fun getWifiNetworks(
        machineName: String,
        isRefresh: Boolean = false
    ): Resource<List<IoTWifiScanResult>>

    suspend fun getWiFiSettings(machineName: String): Resource<IoTWiFiDetails>
    suspend fun setWiFiSettings(machineName: String, settings: IoTWiFiSettings): Resource<Boolean>
    suspend fun getMachineFirmwareInfo(machineName: String): Resource<IoTMachineFirmwareInfo>
    suspend fun getLanguage(machineName: String?): Resource<String>
    suspend fun setMarketID(machineName: String, marketID: String): Resource<Boolean>
    /**
     * Here the Resource payload itself may be null, unlike the other getters.
     */
    suspend fun getWaterHardnessLevel(machineName: String): Resource<IoTWaterHardnessLevel?>
    suspend fun setWaterHardnessLevel(
        machineName: String,
        hardnessLevel: IoTWaterHardnessLevel
    ): Resource<Boolean>

    suspend fun flushAndUpdateRecipes(machineName: String, recipes: List<Recipe>): Resource<Boolean>
    fun setNotifyWifiStatusChange(machineName: String)
    fun cleanup()
    fun clearNotifyWifiStatusChangeListener()
    /**
     * A StateFlow always holds a current value, which here is IoTWiFiDetails or null.
     */
    val notifyWifiStatusChange: StateFlow<IoTWiFiDetails?>
    suspend fun setMachineToken(machineName: String): Resource<String>

    /**
     * Flow type is nullable on both read and write, so null can be stored through this pair.
     */
    fun getFlowType(): String?
    fun setFlowType(flow: String?)
}
