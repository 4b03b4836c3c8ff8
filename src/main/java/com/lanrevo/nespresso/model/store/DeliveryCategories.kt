/*
 * Describes one category by id and label, with its delivery mode strings.
 */
package com.lanrevo.nespresso.model.store

data class DeliveryCategories(
	val id: String,
	val label: String,
	val deliveryModes: List<String>
)
