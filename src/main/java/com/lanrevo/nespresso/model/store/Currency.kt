/*
 * Holds an ISO code and a symbol, either of which may be null.
 */
package com.lanrevo.nespresso.model.store

data class Currency(
	val isoCode: String?,
	val symbol: String?
)
