package com.lanrevo.nespresso.model.user

/**
 * Checkout Preferences Request
 */
data class CheckoutPreferencesRequest(
    val defaultEInvoice: EInvoiceRequest?
)
