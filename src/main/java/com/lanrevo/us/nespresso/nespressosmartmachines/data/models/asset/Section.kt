package com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset

import com.google.gson.annotations.SerializedName

/**
 * Encapsulates flow set for this application
 */
data class Section(
    @SerializedName("instructionsCount")
    val instructionsCount: Int?,
    @SerializedName("flow")
    var flow: List<FlowStep>
)
