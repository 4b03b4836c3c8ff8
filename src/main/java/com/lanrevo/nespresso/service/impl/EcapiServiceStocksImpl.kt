/*
 * Fetches stock entries for a given availability type through a lazily created Retrofit client and
 * wraps every outcome in a Result. The request parts come from an endpoint built from the
 * configured country. Non-2xx responses, empty bodies and thrown exceptions are each mapped to a
 * distinct HttpError failure rather than thrown.
 */
package com.lanrevo.nespresso.service.impl

import com.lanrevo.nespresso.endpoint.EcapiStocksEndpoints
import com.lanrevo.nespresso.mapping.mapHttpError
import com.lanrevo.nespresso.model.stock.Stock
import com.lanrevo.nespresso.model.stock.StockAvailabilityType
import com.lanrevo.nespresso.response.Empty
import com.lanrevo.nespresso.response.ErrorReason
import com.lanrevo.nespresso.response.ErrorResponse
import com.lanrevo.nespresso.response.HttpError
import com.lanrevo.nespresso.service.EcapiServiceStocks
import com.lanrevo.nespresso.service.RetrofitEcapiServiceStocks
import com.lanrevo.nespresso.service.factory.EcapiServiceFactory

import java.net.UnknownHostException

class EcapiServiceStocksImpl(private val serviceFactory: EcapiServiceFactory) : EcapiServiceStocks {
    /**
     * Created on the first read of value, so retrofitBuilder must be configured before getStocks
     * is first called.
     */
    val service: Lazy<RetrofitEcapiServiceStocks> = lazy { serviceFactory.retrofitBuilder.build().create(RetrofitEcapiServiceStocks::class.java) }

    override suspend fun getStocks(availabilityType: StockAvailabilityType): Result<List<Stock>> {
        // Only country is read from config; availabilityType decides what the endpoint asks for.
        val endpoints = EcapiStocksEndpoints.GetStocks(serviceFactory.config.country, availabilityType)

        return try {
            val response = service.value.getStocks(endpoints.path(), endpoints.headers(), endpoints.query())
            when {
                // If the status is not 2xx, mapHttpError builds the failure when an error body
                // exists, else an Unknown with detail "no error".
                !response.isSuccessful -> response.errorBody()?.let { Result.failure<List<Stock>>(response.mapHttpError()) }
                    ?: Result.failure(HttpError.Unknown(ErrorResponse(detail = "no error")))
                else -> {
                    val body = response.body()
                    when {
                        // An empty body is only accepted when the expected type can hold Empty
                        body == null -> try {
                            // With erasure only the List part of the cast is checked, so an empty
                            // body succeeds only if Empty is a List and otherwise reports
                            // NULL_BODY.
                            @Suppress("UNCHECKED_CAST")
                            Result.success(Empty() as List<Stock>)
                        } catch (e: ClassCastException) {
                            Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.NULL_BODY)))
                        }
                        else -> try {
                            Result.success(body)
                        } catch (e: Exception) {
                            Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.BAD_BODY, response.message())))
                        }
                    }
                }
            }
        } catch (e: UnknownHostException) {
            // Listed before the general catch so that host lookup failures are reported as
            // UnknownHost with the exception message.
            Result.failure(HttpError.UnknownHost(ErrorResponse(detail = e.message)))
        } catch (e: Exception) {
            // Any other exception from sending or reading the request becomes Unknown carrying its
            // message.
            Result.failure(HttpError.Unknown(ErrorResponse(detail = e.message)))
        }
    }
}
