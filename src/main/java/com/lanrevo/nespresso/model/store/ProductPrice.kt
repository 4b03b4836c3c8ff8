/*
 * Immutable holder for number-formatting settings; every field is non-null, so callers must supply
 * each one.
 */
package com.lanrevo.nespresso.model.store

data class ProductPrice(
    val decimalSeparator: String,
    val maximumFractionDigits: Int,
    val minimumFractionDigits: Int,
    val minusSign: String,
    val pattern: String,
    val roundingStrategy: String,
    val thousandsGroupingSeparator: String
)
