/*
 * Fetches store configuration (address fields, delivery methods and categories, club data, number
 * formats, payment methods, stores) by forwarding each call to the injected EcapiService and
 * returning its Result as is. Number formats alone are reshaped: the payload is mapped to a
 * NumberFormatsWrapper, and a null payload becomes a failure.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.source.remote

import com.lanrevo.nespresso.model.store.AddressFieldsResponse
import com.lanrevo.nespresso.model.store.DeliveryCategories
import com.lanrevo.nespresso.model.store.DeliveryMethods
import com.lanrevo.nespresso.model.store.LeClubResponse
import com.lanrevo.nespresso.model.store.PaymentMethods
import com.lanrevo.nespresso.model.store.StoresResponse
import com.lanrevo.nespresso.response.ErrorResponse
import com.lanrevo.nespresso.response.HttpError
import com.lanrevo.nespresso.service.EcapiService
import com.lanrevo.us.nespresso.nespressosmartmachines.data.mapper.toNumberFormatsWrapper
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.NumberFormatsWrapper
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RemoteStoreDataSourceImpl @Inject constructor(
    private val service: EcapiService
) : RemoteStoreDataSource {

    override suspend fun getAddressFields(): Result<AddressFieldsResponse> {
        return service.getAddressFields()
    }

    override suspend fun getDeliveryMethods(): Result<List<DeliveryMethods>> {
        return service.getDeliveryMethods()
    }

    override suspend fun getDeliveryMethodsCategories(): Result<List<DeliveryCategories>> {
        return service.getDeliveryMethodCategories()
    }

    override suspend fun getLeClub(): Result<LeClubResponse> {
        return service.getLeClub()
    }

    override suspend fun getNumberFormats(): Result<NumberFormatsWrapper> {
        // Unlike the other calls, this result is unpacked so its payload can be mapped into the
        // app's own model.
        val result = service.getNumberFormats()
        when {
            result.isSuccess -> {
                // A success can still carry a null body; getOrNull then yields null, which becomes
                // a failure instead of being mapped.
                val response = result.getOrNull()
                return if (response != null) {
                    Result.success(response.toNumberFormatsWrapper())
                } else {
                    Result.failure(HttpError.Unknown(ErrorResponse(message = "Null number format.")))
                }
            }
            else -> {
                // The service's own exception is kept; the Unknown fallback only covers the
                // nullable type of exceptionOrNull.
                return Result.failure(result.exceptionOrNull() ?: HttpError.Unknown())
            }
        }
    }

    override suspend fun getPaymentMethods(): Result<List<PaymentMethods>> {
        return service.getPaymentMethods()
    }

    /**
     * getStore calls getStores and returns the whole StoresResponse.
     */
    override suspend fun getStore(): Result<StoresResponse> = service.getStores()
}
