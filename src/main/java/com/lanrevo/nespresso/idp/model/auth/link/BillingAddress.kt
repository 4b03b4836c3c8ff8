/*
 * Holds one billing address as an immutable value, with equality, hashing and copy generated from
 * every constructor property.
 */
package com.lanrevo.nespresso.idp.model.auth.link

/**
 * No property is nullable or has a default, so each one must be supplied when constructing.
 */
data class BillingAddress(
    val civility: String,
    val companyName: String,
    val contactName: String,
    val firstName: String,
    val name: String,
    val additionalName: String,
    val extraName: String,
    val phoneticName: String,
    val addressLine1: String,
    val addressLine2: String,
    val zipCode: String,
    val city: String,
    val region: String,
    val firstPhone: Phone,
    val secondPhone: Phone,
    val remark: String,
    val defaultDelivery: Boolean,
    val defaultBilling: Boolean,
    val id: String,
    val type: String,
    val country: String,
    val usableFor: List<UsableFor>,
    val deliveryInstructions: DeliveryInstructions,
    val deliveryZone: String
)
