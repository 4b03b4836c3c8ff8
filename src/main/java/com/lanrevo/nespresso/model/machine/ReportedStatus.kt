/*
 * Holds machine status fields that are all nullable, so a reader must handle any of them being
 * absent. The numeric codes stay raw Ints and are not mapped to meanings here.
 */
package com.lanrevo.nespresso.model.machine

data class ReportedStatus(
    val machineStatus: Int?,
    val errorCode: Int?,
    val errorOrigin: Int?,
    val descalingAlert: Boolean?,
    val machineInfo: List<MachineStatusInfo>?,
    val fotaStatus: Int?,
    val fotaAssets: List<FotaAsset>?,
    val milkUnitStatus: Int?,
    val volumeCustomization:String?,
    val temperatureCustomization:String?,
    val lastCoffeeFamilyID:Int?,
    val firstCoffee: Boolean?,
    val firstRinsing: Boolean?,
    val recipeTag: String?,
    val waterHardness: Int?
)
