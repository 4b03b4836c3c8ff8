/*
 * Enumerates stock availability options, each carrying a fixed string in value.
 */
package com.lanrevo.nespresso.model.stock

enum class StockAvailabilityType(val value: String) {
	IN_STOCK("inStock"),
	OUT_OF_STOCK("outOfStock"),
	ALL("all"),
}
