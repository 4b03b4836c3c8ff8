/*
 * Gson model of a banner with an optional type, title and list of components.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset

import com.google.gson.annotations.SerializedName

data class Banner(
    @SerializedName("type") val type: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("components") val components: List<Component>?
)
