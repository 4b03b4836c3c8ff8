/*
 * Top-level response whose "cups" JSON array Gson reads into a list of Cup.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset

import com.google.gson.annotations.SerializedName

data class CupCustomizationTableResponse(
    @SerializedName("cups") val cups: List<Cup>
)
