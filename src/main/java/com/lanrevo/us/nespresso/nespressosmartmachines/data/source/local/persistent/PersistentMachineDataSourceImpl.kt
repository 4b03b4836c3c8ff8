/*
 * Stores machine details (serial number, notification title, care option type, water hardness
 * level) and a cleaning counter in the injected secure store, each value under its own key.
 * Getters pass a fallback default to the store for keys that were never saved. The cleaning
 * counter is changed only through a read-then-write: the public setter reads the stored count
 * through the private getter and writes the new value through the private setter.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent

import com.lanrevo.nespresso.coreos.storage.secure.NNSecureDataStore
import javax.inject.Inject

class PersistentMachineDataSourceImpl @Inject constructor(secureDatasource: NNSecureDataStore) : PersistentMachineDataSource {
    companion object {
        private const val KEY_MACHINE_SERIAL_NUMBER = "MACHINE_SERIAL_NUMBER"
        private const val KEY_MACHINE_NOTIFICATION_TITLE = "MACHINE_NOTIFICATION_TITLE"
        private const val KEY_MACHINE_CARE_OPTION_TYPE = "MACHINE_CARE_OPTION_TYPE"
        private const val KEY_MACHINE_CARE_WATER_HARDNESS_LEVEL = "MACHINE_CARE_WATER_HARDNESS_LEVEL"
        private const val KEY_VERTUO_UP_CLEANING = "VERTUO_UP_CLEANING"
    }

    private val dataStore = secureDatasource

    /**
     * The fallback is an empty string, so a serial number that was never saved reads as "" from
     * the store's default.
     */
    override fun getMachineSerialNumber(): String? = dataStore.getString(KEY_MACHINE_SERIAL_NUMBER, "")
    override fun getMachineNotificationTitle(): String? = dataStore.getString(KEY_MACHINE_NOTIFICATION_TITLE, "")
    override fun getMachineCareOptionType(): String? = dataStore.getString(KEY_MACHINE_CARE_OPTION_TYPE, "")
    /**
     * A hardness level that was never saved reads as the default 100.
     */
    override fun getMachineCareWaterHardnessLevel(): Int? = dataStore.getInt(KEY_MACHINE_CARE_WATER_HARDNESS_LEVEL, 100)
    override fun getVertuoUpCleaningCount(): Int = getVertuoUpCleaning()

    override fun setMachineSerialNumber(serialNumber: String) = dataStore.saveString(KEY_MACHINE_SERIAL_NUMBER, serialNumber)
    override fun setMachineNotificationTitle(title: String) = dataStore.saveString(KEY_MACHINE_NOTIFICATION_TITLE, title)
    override fun setMachineCareOptionType(optionType: String) = dataStore.saveString(KEY_MACHINE_CARE_OPTION_TYPE, optionType)
    override fun setMachineCareWaterHardnessLevel(hardness: Int) = dataStore.saveInt(KEY_MACHINE_CARE_WATER_HARDNESS_LEVEL, hardness)
    override fun setVertuoUpCleaningCount(isReset: Boolean) {
        // A reset stores 0; otherwise the stored count goes up by one, e.g. 4 becomes 5.
        setVertuoUpCleaning(if (isReset) 0 else getVertuoUpCleaning() + 1)
    }

    /**
     * A missing key reads as 0, so the first increment stores 1.
     */
    private fun getVertuoUpCleaning(): Int = dataStore.getInt(KEY_VERTUO_UP_CLEANING, 0)
    private fun setVertuoUpCleaning(value: Int) = dataStore.saveInt(KEY_VERTUO_UP_CLEANING, value)
}
