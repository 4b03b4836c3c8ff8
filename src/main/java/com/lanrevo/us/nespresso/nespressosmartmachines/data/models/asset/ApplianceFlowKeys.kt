/*
 * Gson model that reads eight optional string keys from a JSON object, one for the option list and
 * one for each appliance flow.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset

import com.google.gson.annotations.SerializedName

/**
 * Each property reads the JSON name in its annotation, and any key missing from the JSON leaves
 * that property null.
 */
data class ApplianceFlowKeys(
    @SerializedName("optionList") val optionList: String?,
    @SerializedName("descalingFlow") val descalingFlow: String?,
    @SerializedName("rinsingFlow") val rinsingFlow: String?,
    @SerializedName("rinsingMilkFlow") val rinsingMilkFlow: String?,
    @SerializedName("cleaningFlow") val cleaningFlow: String?,
    @SerializedName("cleaningSteamWandFlow") val cleaningSteamWandFlow: String?,
    @SerializedName("emptyingFlow") val emptyingFlow: String?,
    @SerializedName("waterHardnessFlow") val waterHardnessFlow: String?,
)
