package com.lanrevo.nespresso.model.store

/**
 * Wraps a required flag and the e-invoice type definitions, both nullable.
 */
data class EInvoiceTypeResponse(
    val isRequired: Boolean?,
    val typeDefinitions: List<EInvoiceTypeDefinition>?
)
