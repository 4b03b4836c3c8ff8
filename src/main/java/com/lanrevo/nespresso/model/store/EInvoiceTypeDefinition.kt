package com.lanrevo.nespresso.model.store

/**
 * Pairs one EInvoiceType with its label, icon, flags and EInvoiceField list; each property may be
 * null, so absent values must be handled.
 */
data class EInvoiceTypeDefinition(
    val uid: String?,
    val type: EInvoiceType?,
    val label: String?,
    val icon: String?,
    val allFieldsHaveValueOrAllEmpty: Boolean?,
    val defaultEInvoice: Boolean?,
    val fields: List<EInvoiceField>?,
    val learnMore: String?,
    val validationErrorMessage: String?
)
