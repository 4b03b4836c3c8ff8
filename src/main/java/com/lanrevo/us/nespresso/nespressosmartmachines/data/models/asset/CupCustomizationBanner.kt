/*
 * One cup banner entry that Gson reads from the JSON title, description and icon fields, each a
 * String.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset

import com.google.gson.annotations.SerializedName

data class CupCustomizationBanner(
	@SerializedName("title") val title: String,
	@SerializedName("description") val description: String,
	@SerializedName("icon") val icon: String
)
