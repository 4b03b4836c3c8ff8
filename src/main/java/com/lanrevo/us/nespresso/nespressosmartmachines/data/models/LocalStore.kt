/*
 * Groups store configuration into one value: the store, its delivery and payment options, number
 * formats, club data and address fields. Every part is nullable and defaults to null, so any
 * subset can be present.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.models

import com.lanrevo.nespresso.model.store.AddressFieldsResponse
import com.lanrevo.nespresso.model.store.DeliveryCategories
import com.lanrevo.nespresso.model.store.DeliveryMethods
import com.lanrevo.nespresso.model.store.LeClubResponse
import com.lanrevo.nespresso.model.store.PaymentMethods
import com.lanrevo.nespresso.model.store.StoresResponse

data class LocalStore(
    val store: StoresResponse? = null,
    val deliveryMethods: List<DeliveryMethods>? = null,
    val deliveryCategories: List<DeliveryCategories>? = null,
    val paymentMethods: List<PaymentMethods>? = null,
    val numberFormats: NumberFormatsWrapper? = null,
    val leClub: LeClubResponse? = null,
    val addressFields: AddressFieldsResponse? = null
)
