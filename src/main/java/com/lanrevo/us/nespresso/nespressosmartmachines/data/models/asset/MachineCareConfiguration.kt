/*
 * Gson-mapped value that groups a machine's care content into Section objects. It holds
 * informational sections and step-by-step flow sections for descaling, rinsing, milk rinsing,
 * cleaning, steam wand cleaning, emptying and water hardness, plus an option list.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable because Gson leaves a field null when its JSON key is absent. A
 * configuration may therefore carry any subset of sections, and callers must null-check each one.
 */
data class MachineCareConfiguration(
    @SerializedName("optionList")
    val optionList: Section?,
    @SerializedName("descalingInfo")
    val descalingInfo: Section?,
    @SerializedName("rinsingMilkInfo")
    val rinsingMilkInfo: Section?,
    @SerializedName("cleaningInfo")
    val cleaningInfo: Section?,
    @SerializedName("cleaningSWInfo")
    val cleaningSWInfo: Section?,
    @SerializedName("emptyingInfo")
    val emptyingInfo: Section?,
    @SerializedName("descalingFlow")
    val descalingFlow: Section?,
    @SerializedName("rinsingFlow")
    val rinsingFlow: Section?,
    @SerializedName("rinsingMilkFlow")
    val rinsingMilkFlow: Section?,
    @SerializedName("cleaningFlow")
    val cleaningFlow: Section?,
    @SerializedName("cleaningSteamWandFlow")
    val cleaningSteamWandFlow: Section?,
    @SerializedName("emptyingFlow")
    val emptyingFlow: Section?,
    @SerializedName("waterHardnessFlow")
    val waterHardnessFlow: Section?
)
