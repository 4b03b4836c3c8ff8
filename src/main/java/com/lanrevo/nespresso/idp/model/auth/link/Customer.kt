/*
 * Holds a customer's billing and delivery addresses, invoicing, contact means, language, privacy
 * consents and tax identifiers as one immutable value.
 */
package com.lanrevo.nespresso.idp.model.auth.link

import com.lanrevo.nespresso.idp.model.auth.ContactType

/**
 * Every property is non-nullable, so a caller must supply all nine.
 */
data class Customer(
    val billingAddress: BillingAddress,
    val contactMeans: List<ContactType>,
    val deliveryAddress: DeliveryAddress,
    val invoicing: Invoicing,
    val language: String,
    val privacyConsents: List<String>,
    val stateInscriptionNumber: String,
    val taxId: String,
    val taxIdType: String
)
