/*
 * Bundles an activation flag with a Customer and a PurchaseNumber value.
 */
package com.lanrevo.nespresso.idp.model.auth.link

data class LinkAccountResponse (
        val activationRequired: Boolean,
        val customer: Customer,
        val purchaseNumber: PurchaseNumber
)
