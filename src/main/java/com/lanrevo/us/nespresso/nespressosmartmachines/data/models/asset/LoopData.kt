package com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset

import com.google.gson.annotations.SerializedName

/**
 * The minimum firmware version of one feature loop (loops are compared as strings, "5" and up).
 */
data class LoopData(
    @SerializedName("loop")
    val loop: String,
    @SerializedName("version")
    val version: String
)
