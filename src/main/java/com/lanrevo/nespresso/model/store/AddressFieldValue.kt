/*
 * Holds a field's id, type, default value and its list of Value entries.
 */
package com.lanrevo.nespresso.model.store

data class AddressFieldValue(
	val defaultValue: String,
	val id: String,
	val type: String,
	val values: List<Value>
)
