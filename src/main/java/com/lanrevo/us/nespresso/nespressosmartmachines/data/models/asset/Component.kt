/*
 * Gson reads one component from JSON: an action title and URL, a description, an id, a title and
 * an ordering index.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key missing from the JSON leaves that property null.
 */
data class Component(
	@SerializedName("actionTitle") val actionTitle: String?,
	@SerializedName("actionUrl") val actionUrl: String?,
	@SerializedName("description") val description: String?,
	@SerializedName("id") val id: String?,
	@SerializedName("title") val title: String?,
	@SerializedName("index") val index: Int?
)
