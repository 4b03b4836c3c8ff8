/*
 * Holds one cup entry read by Gson, with its size, hint, image names, volume, temperature delta
 * and a list of banners.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset

import com.google.gson.annotations.SerializedName

/**
 * imageUrl and imageDetailUrl have no SerializedName annotation and default to empty strings when
 * a Cup is built in Kotlin code.
 */
data class Cup(
	@SerializedName("id") val id: Int,
	@SerializedName("index") val index: Int,
	@SerializedName("size") val size: String,
	@SerializedName("hint") val hint: String,
	@SerializedName("image") val image: String,
	@SerializedName("imageDetail") val imageDetail: String,
	val imageUrl: String = "",
	val imageDetailUrl: String = "",
	@SerializedName("volume") val volume: Volume,
	@SerializedName("deltaTemp") val deltaTemp: DeltaTemp,
	@SerializedName("banners") val banners: List<CupCustomizationBanner>
)
