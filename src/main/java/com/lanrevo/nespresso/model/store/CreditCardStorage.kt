/*
 * Wraps one list of strings, enabledOn, as an immutable value.
 */
package com.lanrevo.nespresso.model.store

data class CreditCardStorage(
	val enabledOn: List<String>
)
