/*
 * Bundles one instance of each of five number format types into a single immutable value, so code
 * needing several formats can receive them together.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.models

import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.NumberFormats.AmountFormat
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.NumberFormats.ProductPriceFormat
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.NumberFormats.TaxAmountFormat
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.NumberFormats.TaxPercentageFormat

/**
 * All five properties are non-null, and as a data class two wrappers are equal when every format
 * matches.
 */
data class NumberFormatsWrapper(
    val amountFormat: AmountFormat,
    val productPriceFormat: ProductPriceFormat,
    val quantityFormat: QuantityFormat,
    val taxAmountFormat: TaxAmountFormat,
    val taxPercentageFormat: TaxPercentageFormat
)
