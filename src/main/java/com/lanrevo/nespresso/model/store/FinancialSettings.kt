/*
 * Immutable currency, tax and pricing settings; only isTaxIncluded may be null.
 */
package com.lanrevo.nespresso.model.store

data class FinancialSettings(
    val defaultCurrency: String,
    val taxSystem: String,
    val isTaxIncluded: Boolean?,
    val tariff: String,
    val currencies: List<Currency>,
    val pricingModel: PricingModel
)
