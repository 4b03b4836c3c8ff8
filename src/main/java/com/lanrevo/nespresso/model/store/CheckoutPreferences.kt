/*
 * Holds checkout flags plus the list of enabled frontend names.
 */
package com.lanrevo.nespresso.model.store

data class CheckoutPreferences(
    val enabledFrontends: List<String>,
    val expressCheckoutEnabled: Boolean,
    val clubCreditActivated:Boolean
)
