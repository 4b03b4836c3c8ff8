/*
 * Groups a nullable e-invoice type, its field values and a goods-return delegation flag, all
 * nullable.
 */
package com.lanrevo.nespresso.model.user

import com.lanrevo.nespresso.model.store.EInvoiceType

data class DefaultEInvoice(
    val type: EInvoiceType?,
    val values: List<DefaultEInvoiceValue>?,
    val possibleGoodReturnsDelegated: Boolean?
)
