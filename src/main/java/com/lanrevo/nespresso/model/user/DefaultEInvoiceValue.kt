/*
 * One e-invoice field, typed by EInvoiceType, with a nullable string value.
 */
package com.lanrevo.nespresso.model.user

import com.lanrevo.nespresso.model.store.EInvoiceType

data class DefaultEInvoiceValue(
    val fieldType: EInvoiceType?,
    val fieldValue: String?
)
