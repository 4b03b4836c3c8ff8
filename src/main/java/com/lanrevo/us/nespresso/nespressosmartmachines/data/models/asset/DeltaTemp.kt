/*
 * Groups three ValueTitle entries, low, target and high, that Gson reads from the matching JSON
 * keys.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset

import com.google.gson.annotations.SerializedName

data class DeltaTemp(
	@SerializedName("low") val low: ValueTitle,
	@SerializedName("target") val target: ValueTitle,
	@SerializedName("high") val high: ValueTitle
)
