package com.lanrevo.nespresso.model.user

/**
 * Checkout Preferences
 */
data class CheckoutPreferences(
    val defaultBillingAddress: String?,
    val defaultDeliveryAddress: String?,
    val defaultDeliveryMethod: DefaultDeliveryMethod?,
    val defaultPaymentMethod: String?,
    val defaultEInvoice: DefaultEInvoice?,
    val expressCheckout: Boolean
)
