/*
 * Holds an asset's settings block as Gson parses it from JSON, with each property bound to the key
 * named in its @SerializedName annotation.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset

import com.google.gson.annotations.SerializedName

/**
 * Every property is a nullable String, so a key missing from the JSON leaves that property null,
 * and callers must check before use. Renaming a property keeps the same JSON key.
 */
data class Settings(
    @SerializedName("cleaningFlow")
    val cleaningFlow: String?,
    @SerializedName("cleaningInfo")
    val cleaningInfo: String?,
    @SerializedName("cleaningSWInfo")
    val cleaningSWInfo: String?,
    @SerializedName("cleaningSteamWandFlow")
    val cleaningSteamWandFlow: String?,
    @SerializedName("descalingFlow")
    val descalingFlow: String?,
    @SerializedName("descalingInfo")
    val descalingInfo: String?,
    @SerializedName("emptyingFlow")
    val emptyingFlow: String?,
    @SerializedName("emptyingInfo")
    val emptyingInfo: String?,
    @SerializedName("optionList")
    val optionList: String?,
    @SerializedName("rinsingFlow")
    val rinsingFlow: String?,
    @SerializedName("rinsingMilkFlow")
    val rinsingMilkFlow: String?,
    @SerializedName("rinsingMilkInfo")
    val rinsingMilkInfo: String?,
    @SerializedName("waterHardnessFlow")
    val waterHardnessFlow: String?
)
