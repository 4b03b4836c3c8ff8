/*
 * Gson-mapped value that pairs a list of machine type strings with a list of LoopData entries.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset

import com.google.gson.annotations.SerializedName

data class MachineData(
    @SerializedName("machineTypes")
    val machineTypes: List<String>,
    @SerializedName("loops")
    val loops: List<LoopData>
)
