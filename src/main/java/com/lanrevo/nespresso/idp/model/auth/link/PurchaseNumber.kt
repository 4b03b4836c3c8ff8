/*
 * Pairs a purchase number string with a flag saying whether one is required.
 */
package com.lanrevo.nespresso.idp.model.auth.link

data class PurchaseNumber (
        val required: Boolean,
        val value: String
)
