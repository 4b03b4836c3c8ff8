/*
 * Declares the suspend reads for store configuration: address fields, store data, payment and
 * delivery methods, delivery categories, club data and number formats. None takes arguments, and
 * each wraps its answer in a Result, so failures come back as values.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.source.remote

import com.lanrevo.nespresso.model.store.AddressFieldsResponse
import com.lanrevo.nespresso.model.store.DeliveryCategories
import com.lanrevo.nespresso.model.store.DeliveryMethods
import com.lanrevo.nespresso.model.store.LeClubResponse
import com.lanrevo.nespresso.model.store.PaymentMethods
import com.lanrevo.nespresso.model.store.StoresResponse
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.NumberFormatsWrapper

interface RemoteStoreDataSource {

    suspend fun getAddressFields(): Result<AddressFieldsResponse>

    suspend fun getStore(): Result<StoresResponse>

    suspend fun getPaymentMethods(): Result<List<PaymentMethods>>

    suspend fun getDeliveryMethods(): Result<List<DeliveryMethods>>

    suspend fun getDeliveryMethodsCategories(): Result<List<DeliveryCategories>>

    suspend fun getLeClub(): Result<LeClubResponse>

    /**
     * This is the only call whose success value is nullable, so callers must handle both a failed
     * Result and a successful null.
     */
    suspend fun getNumberFormats(): Result<NumberFormatsWrapper?>

}
