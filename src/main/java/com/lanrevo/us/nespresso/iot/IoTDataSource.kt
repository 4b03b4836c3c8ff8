/*
 * Declares the operations the app runs against a machine, each keyed by the machine's name string.
 * These cover discovery, pairing, configuration, status queries, recipe slots and Wi-Fi settings.
 * Most calls are suspend functions and every result type is nullable. Wi-Fi status changes are
 * exposed as a StateFlow, with separate set and clear calls alongside it.
 */
package com.lanrevo.us.nespresso.iot

import com.lanrevo.us.nespresso.iot.model.IoTMachine
import com.lanrevo.us.nespresso.iot.model.IoTMachineFirmwareInfo
import com.lanrevo.us.nespresso.iot.model.IoTMachineStatus
import com.lanrevo.us.nespresso.iot.model.IoTRecipe
import com.lanrevo.us.nespresso.iot.model.IoTWaterHardnessLevel
import com.lanrevo.us.nespresso.iot.model.IoTWiFiDetails
import com.lanrevo.us.nespresso.iot.model.IoTWiFiSettings
import com.lanrevo.us.nespresso.iot.model.IoTWifiScanResult

import java.security.NoSuchAlgorithmException

import kotlinx.coroutines.flow.StateFlow

/**
 * Default values such as isRefresh = false and isFromReconnect = false are fixed at this level.
 * Overriding implementations inherit them and cannot declare defaults of their own.
 */
interface IoTDataSource {
    /**
     * Returns a finished List rather than a stream, so callers see machines only once the suspend
     * call completes.
     */
    suspend fun scan(): List<IoTMachine>
    suspend fun serialise(machineName: String): String?
    fun getPairedMachine(machineName: String): IoTMachine?

    @Throws(NoSuchAlgorithmException::class)
    suspend fun deserialise(serializedMachine: String): IoTMachine?
    suspend fun isMachinePaired(machineName: String): Boolean?
    suspend fun setLanguage(machineName: String?, languageCode: String): Boolean?
    suspend fun getLanguage(machineName: String?): String?
    suspend fun pair(machineName: String): Any?
    suspend fun disconnect(machineName: String?): Boolean?
    suspend fun getWifiNetworks(machineName: String, isRefresh: Boolean = false): List<IoTWifiScanResult>?
    suspend fun setPairingKey(machineName: String, pairingKey: String?, isFromReconnect: Boolean = false): String?
    suspend fun setMarketID(machineName: String, marketID: String): Boolean?
    suspend fun setMachineToken(machineName: String): String?
    suspend fun getMachineFirmwareInfo(machineName: String): IoTMachineFirmwareInfo?
    suspend fun getMachineStatus(machineName: String): IoTMachineStatus?
    suspend fun performFactoryReset(machineName: String): Boolean?
    suspend fun getRecipeId(machineName: String, position: Int): String?
    suspend fun flushAndUpdateRecipes(machineName: String, recipes: List<IoTRecipe>): Boolean?
    suspend fun setWaterHardnessLevel(machineName: String, hardnessLevel: IoTWaterHardnessLevel): Boolean?
    suspend fun getWaterHardnessLevel(machineName: String): IoTWaterHardnessLevel?
    suspend fun getLastDisconnectionErrorCode(machineName: String): Int?
    fun stopScan()
    /**
     * isConnected, getRSSI, getPairedMachine, stopScan and the two notification calls are not
     * suspend. They can be called without a coroutine.
     */
    fun isConnected(machineName: String?): Boolean?
    fun getRSSI(machineName: String): Int?
    suspend fun getWiFiSettings(machineName: String): IoTWiFiDetails?
    suspend fun setWiFiSettings(machineName: String, settings: IoTWiFiSettings): Boolean?
    val notifyWifiStatusChange: StateFlow<IoTWiFiDetails?>
    /**
     * Because notifyWifiStatusChange is a StateFlow, a new collector receives its latest value at
     * once, and that value may be null.
     */
    fun setNotifyWifiStatusChange(machineName: String)
    fun clearNotifyWifiStatusChangeListener()

    /**
     * Recipes are addressed by an Int position here and in getRecipeId and deleteRecipe.
     * flushAndUpdateRecipes takes a whole list instead.
     */
    suspend fun insertRecipe(machineName: String, position: Int, recipe: IoTRecipe): Boolean?

    suspend fun deleteRecipe(machineName: String, position: Int):Boolean?
}
