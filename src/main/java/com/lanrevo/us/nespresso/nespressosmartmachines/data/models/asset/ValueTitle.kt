/*
 * Describes one selectable option read by Gson: a numeric value, its title and description, and a
 * disabled flag.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset

import com.google.gson.annotations.SerializedName

data class ValueTitle(
    @SerializedName("description")
    val description: String,
    @SerializedName("value")
    val value: Int,
    @SerializedName("title")
    val title: String,
    @SerializedName("disabled")
    val disabled: Boolean
)
