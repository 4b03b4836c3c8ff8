/*
 * Two non-null Boolean flags held together as one immutable value.
 */
package com.lanrevo.nespresso.model.store

data class OnlineInvoiceSettings(
    val onlineInvoiceDownloadEnabled: Boolean,
    val onlineInvoiceStatusDisplayed: Boolean
)
