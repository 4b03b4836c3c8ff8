package com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset

import com.google.gson.annotations.SerializedName

/**
 * The instruction videos per market; markets without their own list use default.
 */
data class InstructionsVideoResponse(
    @SerializedName("IE")
    val IE: MachineVideos?,
    @SerializedName("UK")
    val UK: MachineVideos?,
    @SerializedName("US")
    val US: MachineVideos?,
    @SerializedName("default")
    val default: MachineVideos?
)
