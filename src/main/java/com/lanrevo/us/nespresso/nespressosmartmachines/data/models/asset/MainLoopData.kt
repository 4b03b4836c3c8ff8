package com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset

import com.google.gson.annotations.SerializedName

/**
 * Encapsulates main loop data for this application
 */
data class MainLoopData(
    @SerializedName("main")
    val main: List<MachineData>,

    @SerializedName("connectivity")
    val connectivity: List<MachineData>
)
