/*
 * Wraps a list of addresses under a single value property.
 */
package com.lanrevo.nespresso.model.user

data class AddressesResponse(
    val value: List<Address>
)
