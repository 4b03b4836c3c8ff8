/*
 * Holds one user address as an immutable value with names, location, two optional phones, default
 * billing and delivery flags, a usage list and delivery instructions.
 */
package com.lanrevo.nespresso.model.user

/**
 * Equality and copy use every property, so two addresses with the same id but differing fields
 * compare unequal.
 */
data class Address(
    val id: String,
    val type: String,
    val civility: String?,
    val firstName: String,
    val name: String,
    val contactName: String?,
    val companyName: String?,
    val additionalName: String?,
    val phoneticName: String?,
    val addressLine1: String,
    val addressLine2: String?,
    val zipCode: String?,
    val city: String,
    val region: String?,
    val deliveryZone: String,
    val country: String,
    val firstPhone: Phone?,
    val secondPhone: Phone?,
    val defaultBilling: Boolean,
    val defaultDelivery: Boolean,
    val usableFor: List<String>,
    val remark: String?,
    val deliveryInstructions: DeliveryInstructions
)
