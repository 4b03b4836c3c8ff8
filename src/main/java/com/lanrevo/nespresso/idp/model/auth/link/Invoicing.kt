/*
 * Groups two invoicing permission flags with profession and tax office text.
 */
package com.lanrevo.nespresso.idp.model.auth.link

data class Invoicing(
        val invoicingAuthorized: Boolean,
        val onlineInvoiceAuthorized: Boolean,
        val profession: String,
        val taxOffice: String
)
