package com.lanrevo.nespresso.model.customers

/**
 * Address validation to know if the address should be checked
 */
data class AddressValidation(val enabled: Boolean)
