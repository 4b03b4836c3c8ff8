/*
 * Describes one delivery address with recipient names, street lines, city, region, zip code,
 * country, zone, two phones and instructions as an immutable value.
 */
package com.lanrevo.nespresso.idp.model.auth.link

/**
 * No field is nullable, and data-class equality compares all nineteen.
 */
data class DeliveryAddress(
    val additionalName: String,
    val addressLine1: String,
    val addressLine2: String,
    val city: String,
    val civility: String,
    val country: String,
    val defaultBilling: Boolean,
    val deliveryInstructions: DeliveryInstructions,
    val deliveryZone: String,
    val firstName: String,
    val firstPhone: Phone,
    val id: String,
    val name: String,
    val phoneticName: String,
    val region: String,
    val secondPhone: Phone,
    val type: String,
    val usableFor: List<String>,
    val zipCode: String
)
