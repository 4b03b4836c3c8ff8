/*
 * Declares persisted machine settings: serial number, care option type, water hardness,
 * notification title and a cleaning counter, each with a getter and a setter.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent

interface PersistentMachineDataSource {

    fun getMachineSerialNumber(): String?
    fun getMachineCareOptionType(): String?
    fun getMachineNotificationTitle(): String?
    fun getVertuoUpCleaningCount(): Int
    fun getMachineCareWaterHardnessLevel(): Int?
    fun setMachineSerialNumber(serialNumber: String)
    fun setMachineCareOptionType(optionType: String)
    fun setMachineCareWaterHardnessLevel(hardness: Int)
    fun setMachineNotificationTitle(title: String)
    /**
     * Takes no count; callers pass only whether to reset.
     */
    fun setVertuoUpCleaningCount(isReset: Boolean = false)
}
