/*
 * Describes one address field: id, type, length cap, mandatory flag, error message, and nullable
 * label, hint and regex.
 */
package com.lanrevo.nespresso.model.store

data class AddressFieldDefinition(
	val id: String,
	val label: String?,
	val hint: String?,
	val mandatory: Boolean,
	val maxLength: Int,
	val type: String,
	val validationErrorMessage: String,
	val validationRegExp: String?,
	val valuesField: String
)
