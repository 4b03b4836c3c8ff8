/*
 * Holds four delivery details, all plain strings, with data-class equality and copy.
 */
package com.lanrevo.nespresso.idp.model.auth.link

data class DeliveryInstructions (
        val access: String,
        val area: String,
        val contact: String,
        val vehicle: String
)
