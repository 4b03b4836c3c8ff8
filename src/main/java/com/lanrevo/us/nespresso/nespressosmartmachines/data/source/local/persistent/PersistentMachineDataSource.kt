package com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent

interface PersistentMachineDataSource {

    val machineSerialNumber: String?
    val machineCareOptionType: String?
    val machineNotificationTitle: String?
    val vertuoUpCleaningCount: Int
    /**
     * Null means no hardness level has been set.
     */
    val machineCareWaterHardnessLevel: Int?
    fun setMachineSerialNumber(serialNumber: String)
    fun setMachineCareOptionType(optionType: String)
    fun setMachineCareWaterHardnessLevel(hardness: Int)
    fun setMachineNotificationTitle(title: String)
    /**
     * isReset defaults to false, so a call with no argument leaves the count un-reset.
     */
    fun setVertuoUpCleaningCount(isReset: Boolean = false)
}
