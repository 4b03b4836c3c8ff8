/*
 * Request form of one e-invoice field, the same shape as DefaultEInvoiceValue.
 */
package com.lanrevo.nespresso.model.user

import com.lanrevo.nespresso.model.store.EInvoiceType

data class EInvoiceFieldRequest(
    val fieldType: EInvoiceType?,
    val fieldValue: String?
)
