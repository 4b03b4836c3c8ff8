/*
 * Holds the label, length limit and validation pattern for one e-invoice field; every property is
 * nullable.
 */
package com.lanrevo.nespresso.model.store

data class EInvoiceField(
    val id: String?,
    val label: String?,
    val mandatory: Boolean?,
    val maxLength: Int?,
    val validationRegExp: String?,
    val validationErrorMessage: String?,
    val tooltip: String?,
    val hint: String?
)
