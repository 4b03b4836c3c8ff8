/*
 * Splits address field definitions into company and private lists; private needs backticks because
 * it is a Kotlin keyword.
 */
package com.lanrevo.nespresso.model.store

data class Definitions(
	val company: List<AddressFieldDefinition>,
	val `private`: List<AddressFieldDefinition>
)
