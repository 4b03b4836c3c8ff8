/*
 * Groups non-null number-formatting settings (separators, fraction-digit limits, minus sign,
 * pattern and rounding) into one record compared by value.
 */
package com.lanrevo.nespresso.model.store

data class Amount(
    val decimalSeparator: String,
    val maximumFractionDigits: Int,
    val minimumFractionDigits: Int,
    val minusSign: String,
    val pattern: String,
    val roundingStrategy: String,
    val thousandsGroupingSeparator: String
)
