/*
 * Bundles field definitions with customer values; generated equality compares both lists.
 */
package com.lanrevo.nespresso.model.store

data class CustomerFieldsResponse(
	val definitions:List<FieldDefinition>,
	val values: List<CustomerFieldValue>
)
