package com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset

import com.google.gson.annotations.SerializedName

/**
 * One step of a machine care flow or info section.
 */
data class FlowStep(
    @SerializedName("title")
    val title: String?,
    @SerializedName("description")
    val description: String?
)
