/*
 * Links one id to its list of FieldValue entries.
 */
package com.lanrevo.nespresso.model.store

data class CustomerFieldValue(
	val id: String,
    val values: List<FieldValue>
)
