/*
 * Groups the formatting settings for tax amounts: separators, fraction-digit bounds, minus sign,
 * pattern and rounding strategy, all required.
 */
package com.lanrevo.nespresso.model.store

data class TaxAmount(
    val decimalSeparator: String,
    val maximumFractionDigits: Int,
    val minimumFractionDigits: Int,
    val minusSign: String,
    val pattern: String,
    val roundingStrategy: String,
    val thousandsGroupingSeparator: String
)
