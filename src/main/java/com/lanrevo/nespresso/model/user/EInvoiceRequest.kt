/*
 * Immutable request holding an e-invoice type, its field values and a nullable Boolean flag.
 */
package com.lanrevo.nespresso.model.user

import com.lanrevo.nespresso.model.store.EInvoiceType

data class EInvoiceRequest(
    val type: EInvoiceType?,
    val values: List<EInvoiceFieldRequest>?,
    val possibleGoodReturnsDelegated: Boolean?
)
