/*
 * Has the same four fields as InvoicingPreferences, but as a separate request type.
 */
package com.lanrevo.nespresso.model.user

data class InvoicingPreferencesRequest(
    val invoicingAuthorized: Boolean?,
    val profession: String?,
    val taxOffice: String?,
    val onlineInvoiceAuthorized: Boolean?
)
