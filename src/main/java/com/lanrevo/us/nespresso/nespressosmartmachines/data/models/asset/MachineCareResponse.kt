/*
 * Gson-mapped top-level care payload that combines global Settings, ApplianceFlowKeys keyed by
 * appliance type string, and Section objects keyed by string.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset

import com.google.gson.annotations.SerializedName

data class MachineCareResponse(
    @SerializedName("settings")
    val settings: Settings,
    @SerializedName("applianceTypes")
    val applianceTypes: Map<String, ApplianceFlowKeys>,
    @SerializedName("sections")
    val sections: Map<String, Section>
)
