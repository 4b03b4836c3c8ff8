/*
 * Carries the same seven required formatting fields as TaxAmount, here for tax percentages.
 */
package com.lanrevo.nespresso.model.store

data class TaxPercentage(
    val decimalSeparator: String,
    val maximumFractionDigits: Int,
    val minimumFractionDigits: Int,
    val minusSign: String,
    val pattern: String,
    val roundingStrategy: String,
    val thousandsGroupingSeparator: String
)
