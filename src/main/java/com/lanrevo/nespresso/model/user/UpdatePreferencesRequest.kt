/*
 * Each section defaults to null; privacyConsents takes PrivacyConsentRequest entries, unlike the
 * bare kinds PreferencesResponse lists.
 */
package com.lanrevo.nespresso.model.user

data class UpdatePreferencesRequest(
    val contactPreferences: ContactPreferencesRequest? = null,
    val privacyConsents: List<PrivacyConsentRequest>? = null,
    val invoicing: InvoicingPreferencesRequest? = null,
    val checkoutPreferences: CheckoutPreferencesRequest? = null
)
