/*
 * Immutable snapshot of the addresses screen. AddressesViewModel replaces it through copy and only
 * ever sets addressItem, so every other field keeps its default.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.addresses

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.entity.account.AddressItem

data class AddressesState(
    val isLoading: Boolean = false,
    val firstName: String? = null,
    val lastName: String? = null,
    val addressLine1: String? = null,
    val addressLine2: String? = null,
    val zipCode: String? = null,
    val city: String? = null,
    val region: String? = null,
    val country: String? = null,
    val error: String? = null,
    val addressItem: AddressItem? = null
)
