package com.lanrevo.nespresso.model.store

/**
 * value object for address fields response
 */
data class AddressFieldsResponse(
	val definitions: Definitions,
	val values: List<AddressFieldValue>
)
