/*
 * Four required text fields: contact, area, access and vehicle delivery notes.
 */
package com.lanrevo.nespresso.model.user

data class DeliveryInstructions(
    val contact: String,
    val area: String,
    val access: String,
    val vehicle: String
)
