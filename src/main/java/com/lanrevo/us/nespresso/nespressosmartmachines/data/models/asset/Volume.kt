/*
 * Groups three ValueTitle options, which Gson reads from the JSON keys low, target and high.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset

import com.google.gson.annotations.SerializedName

data class Volume(
    @SerializedName("low")
    val low: ValueTitle,
    @SerializedName("target")
    val target: ValueTitle,
    @SerializedName("high")
    val high: ValueTitle
)
