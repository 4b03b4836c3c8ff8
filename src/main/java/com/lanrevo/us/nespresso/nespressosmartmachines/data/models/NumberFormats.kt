/*
 * Holds seven number-formatting settings, as plain strings and integers, in four variants that
 * share one abstract set of properties, so callers can read any variant through the base type.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.models

/**
 * Being sealed, a when over this type is exhaustive with the four variants below and needs no else
 * branch.
 */
sealed class NumberFormats {
    abstract val decimalSeparator: String
    abstract val maximumFractionDigits: Int
    abstract val minimumFractionDigits: Int
    abstract val minusSign: String
    abstract val pattern: String
    /**
     * Kept as raw text, like the pattern and separators; nothing here parses or checks it.
     */
    abstract val roundingStrategy: String
    abstract val thousandsGroupingSeparator: String

    /**
     * Data class equality also compares the class, so an AmountFormat never equals a
     * ProductPriceFormat holding identical values.
     */
    data class AmountFormat(
        override val decimalSeparator: String,
        override val maximumFractionDigits: Int,
        override val minimumFractionDigits: Int,
        override val minusSign: String,
        override val pattern: String,
        override val roundingStrategy: String,
        override val thousandsGroupingSeparator: String
    ) : NumberFormats()

    data class ProductPriceFormat(
        override val decimalSeparator: String,
        override val maximumFractionDigits: Int,
        override val minimumFractionDigits: Int,
        override val minusSign: String,
        override val pattern: String,
        override val roundingStrategy: String,
        override val thousandsGroupingSeparator: String
    ) : NumberFormats()

    data class TaxAmountFormat(
        override val decimalSeparator: String,
        override val maximumFractionDigits: Int,
        override val minimumFractionDigits: Int,
        override val minusSign: String,
        override val pattern: String,
        override val roundingStrategy: String,
        override val thousandsGroupingSeparator: String
    ) : NumberFormats()

    /**
     * Carries the same seven fields as the other variants; only the type tells them apart.
     */
    data class TaxPercentageFormat(
        override val decimalSeparator: String,
        override val maximumFractionDigits: Int,
        override val minimumFractionDigits: Int,
        override val minusSign: String,
        override val pattern: String,
        override val roundingStrategy: String,
        override val thousandsGroupingSeparator: String
    ) : NumberFormats()
}
