/*
 * Holds two independent flags that turn multi-tax and total-tax display on or off.
 */
package com.lanrevo.nespresso.model.store

data class TaxDisplay(
    val enabledMultiTaxType: Boolean,
    val enabledTotalTaxType: Boolean
)
