/*
 * Pairs a product identifier with a flag for whether it is in stock.
 */
package com.lanrevo.nespresso.model.stock

data class Stock(
	val productId: String,
	val isInStock: Boolean
)
