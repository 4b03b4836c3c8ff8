/*
 * Turns a store number-format response into a NumberFormatsWrapper that holds one format each for
 * amounts, product prices, tax amounts, tax percentages and quantities. The four monetary and
 * percentage converters copy the same seven fields one-to-one into their matching NumberFormats
 * types. Those fields are the two separators, the fraction-digit bounds, the minus sign, the
 * pattern and the rounding strategy. The quantity converter reads only a pattern. The wrapper
 * function calls each converter once and assembles the results, and nothing is validated or
 * defaulted on the way.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.mapper

import com.lanrevo.nespresso.model.store.Amount
import com.lanrevo.nespresso.model.store.NumberFormatsResponse
import com.lanrevo.nespresso.model.store.ProductPrice
import com.lanrevo.nespresso.model.store.QuantityPresentation
import com.lanrevo.nespresso.model.store.TaxAmount
import com.lanrevo.nespresso.model.store.TaxPercentage
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.NumberFormats
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.NumberFormatsWrapper
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.QuantityFormat

/**
 * All five sub-objects are used without safe calls, because each converter is an extension on a
 * non-null receiver, so the response type must declare them non-null.
 */
fun NumberFormatsResponse.toNumberFormatsWrapper(): NumberFormatsWrapper {
    val amountFormat = amount.toAmountFormat()
    // Computed second but passed third. Named arguments keep the order of these locals independent
    // of the constructor's parameter order.
    val quantityFormat = quantityPresentation.toQuantityFormat()
    val productPriceFormat = productPrice.toProductPriceFormat()
    val taxAmountFormat = taxAmount.toTaxAmountFormat()
    val taxPercentageFormat = taxPercentage.toTaxPercentageFormat()

    return NumberFormatsWrapper(
        amountFormat = amountFormat,
        productPriceFormat = productPriceFormat,
        quantityFormat = quantityFormat,
        taxAmountFormat = taxAmountFormat,
        taxPercentageFormat = taxPercentageFormat,
    )
}

/**
 * Values are copied verbatim. For example, minimumFractionDigits 2 and maximumFractionDigits 2
 * arrive in AmountFormat as 2 and 2, and the rounding strategy is not interpreted here.
 */
fun Amount.toAmountFormat(): NumberFormats.AmountFormat = NumberFormats.AmountFormat(
    decimalSeparator = decimalSeparator,
    maximumFractionDigits = maximumFractionDigits,
    minimumFractionDigits = minimumFractionDigits,
    minusSign = minusSign,
    pattern = pattern,
    roundingStrategy = roundingStrategy,
    thousandsGroupingSeparator = thousandsGroupingSeparator,
)

/**
 * Performs the same field-by-field copy as the amount converter, but into ProductPriceFormat,
 * which remains a separate type even though its fields match.
 */
fun ProductPrice.toProductPriceFormat(): NumberFormats.ProductPriceFormat = NumberFormats.ProductPriceFormat(
    decimalSeparator = decimalSeparator,
    maximumFractionDigits = maximumFractionDigits,
    minimumFractionDigits = minimumFractionDigits,
    minusSign = minusSign,
    pattern = pattern,
    roundingStrategy = roundingStrategy,
    thousandsGroupingSeparator = thousandsGroupingSeparator,
)

/**
 * Performs the same seven-field copy, targeting TaxAmountFormat.
 */
fun TaxAmount.toTaxAmountFormat(): NumberFormats.TaxAmountFormat = NumberFormats.TaxAmountFormat(
    decimalSeparator = decimalSeparator,
    maximumFractionDigits = maximumFractionDigits,
    minimumFractionDigits = minimumFractionDigits,
    minusSign = minusSign,
    pattern = pattern,
    roundingStrategy = roundingStrategy,
    thousandsGroupingSeparator = thousandsGroupingSeparator,
)

/**
 * Performs the same seven-field copy for percentages. No scaling is applied, so a pattern or digit
 * bound arrives exactly as the response gave it.
 */
fun TaxPercentage.toTaxPercentageFormat(): NumberFormats.TaxPercentageFormat = NumberFormats.TaxPercentageFormat(
    decimalSeparator = decimalSeparator,
    maximumFractionDigits = maximumFractionDigits,
    minimumFractionDigits = minimumFractionDigits,
    minusSign = minusSign,
    pattern = pattern,
    roundingStrategy = roundingStrategy,
    thousandsGroupingSeparator = thousandsGroupingSeparator,
)

/**
 * Only the pattern is read from QuantityPresentation to build the QuantityFormat.
 */
fun QuantityPresentation.toQuantityFormat(): QuantityFormat = QuantityFormat(
    pattern = pattern,
)
