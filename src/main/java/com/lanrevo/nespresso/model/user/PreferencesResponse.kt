/*
 * Groups preference sections; every field is nullable with no default, so each must be passed.
 */
package com.lanrevo.nespresso.model.user

data class PreferencesResponse(
    val preferredTechnology: String?,
    val checkoutPreferences: CheckoutPreferences?,
    val contactPreferences: ContactPreferences?,
    val privacyConsents: List<PrivacyConsent>?,
    val invoicing: InvoicingPreferences?
)
