/*
 * Groups five formatting sub-objects into one immutable value; none may be null.
 */
package com.lanrevo.nespresso.model.store

data class NumberFormatsResponse(
    val amount: Amount,
    val productPrice: ProductPrice,
    val quantityPresentation: QuantityPresentation,
    val taxAmount: TaxAmount,
    val taxPercentage: TaxPercentage
)
