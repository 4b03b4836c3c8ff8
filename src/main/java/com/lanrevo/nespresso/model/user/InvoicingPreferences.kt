/*
 * Immutable invoicing preferences with two Boolean flags and two strings, all nullable.
 */
package com.lanrevo.nespresso.model.user

data class InvoicingPreferences(
    val invoicingAuthorized: Boolean?,
    val profession: String?,
    val taxOffice: String?,
    val onlineInvoiceAuthorized: Boolean?
)
