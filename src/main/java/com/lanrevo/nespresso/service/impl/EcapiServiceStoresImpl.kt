/*
 * Fetches store reference data over HTTP and turns both responses and caught exceptions into a
 * Kotlin Result. The reference data covers address and customer field definitions, delivery
 * categories and methods, e-invoice types, club data, number formats, order sources, payment
 * methods, packaging, technologies and the store list. Each method builds an endpoint object from
 * the factory's config and takes its path, headers and query from it. It passes these to a
 * Retrofit interface that is created once, lazily, from the factory's builder. A 2xx status with a
 * body succeeds with that body, and a 2xx without a body succeeds only if Empty can be cast to the
 * expected type. Any other status becomes an HttpError, and thrown exceptions are split into an
 * unknown host and everything else. The only state shared between calls is that lazily created
 * service, so the methods need no particular call order.
 */
package com.lanrevo.nespresso.service.impl

import com.lanrevo.nespresso.endpoint.EcapiStoresEndpoints
import com.lanrevo.nespresso.mapping.mapHttpError
import com.lanrevo.nespresso.model.store.AddressFieldsResponse
import com.lanrevo.nespresso.model.store.CustomerFieldsResponse
import com.lanrevo.nespresso.model.store.DeliveryCategories
import com.lanrevo.nespresso.model.store.DeliveryMethods
import com.lanrevo.nespresso.model.store.EInvoiceTypeResponse
import com.lanrevo.nespresso.model.store.LeClubResponse
import com.lanrevo.nespresso.model.store.NumberFormatsResponse
import com.lanrevo.nespresso.model.store.OrderSourceResponse
import com.lanrevo.nespresso.model.store.PaymentMethods
import com.lanrevo.nespresso.model.store.StorePackaging
import com.lanrevo.nespresso.model.store.StoreTechnology
import com.lanrevo.nespresso.model.store.StoresResponse
import com.lanrevo.nespresso.response.Empty
import com.lanrevo.nespresso.response.ErrorReason
import com.lanrevo.nespresso.response.ErrorResponse
import com.lanrevo.nespresso.response.HttpError
import com.lanrevo.nespresso.service.EcapiServiceStores
import com.lanrevo.nespresso.service.RetrofitEcapiServiceStores
import com.lanrevo.nespresso.service.factory.EcapiServiceFactory

import java.net.UnknownHostException

/**
 * Holds only the factory. Config values are read from it at the start of every method, so each
 * request uses whatever country, channel, language and front end the config holds at that moment.
 */
internal class EcapiServiceStoresImpl(private val serviceFactory: EcapiServiceFactory) : EcapiServiceStores {
    /**
     * Kotlin's lazy is synchronized by default, so the Retrofit instance and its proxy are built
     * at most once, even if several coroutines reach service.value together. Because the value is
     * cached, later changes to what retrofitBuilder returns are not picked up by this service.
     */
    val service: Lazy<RetrofitEcapiServiceStores> = lazy {
        // build() yields a Retrofit instance with whatever base URL, client and converters the
        // factory set up, and create() generates the proxy that implements
        // RetrofitEcapiServiceStores.
        serviceFactory
            .retrofitBuilder
            .build()
            .create(RetrofitEcapiServiceStores::class.java)
    }

    /**
     * Requests the address field definitions. The caller gets success with the parsed body,
     * success with Empty when there is no body and the cast fits, or a failure wrapping an
     * HttpError.
     */
    override suspend fun getAddressFields(): Result<AddressFieldsResponse> {
        // GetAddressFields is one of the two endpoints here that also receives frontEnd, and it
        // supplies the path, headers and query used in the call below.
        val endpoint = EcapiStoresEndpoints.GetAddressFields(
            serviceFactory.config.country,
            serviceFactory.config.channel,
            serviceFactory.config.language,
            serviceFactory.config.frontEnd
        )
        // The try covers the network call and all response handling, so anything thrown in between
        // ends in one of the two catch blocks at the bottom instead of reaching the caller.
        return try {
            // Reading service.value triggers the lazy build on the first request made through any
            // method. The interface returns the whole Response, so a non-2xx status comes back as
            // a value to inspect, while I/O and conversion errors are thrown.
            val response = service.value.getAddressFields(endpoint.path(), endpoint.headers(), endpoint.query())
            // isSuccessful is true for status codes 200 to 299. For example, 200 and 204 take this
            // branch, while 404 or 500 go to the else branch.
            if (response.isSuccessful) {
                // body() holds the object produced by the converter. Retrofit leaves it null when
                // the server sends no content, as with a 204.
                response.body().let {
                    if (it == null) {
                        // A missing body is only accepted where the expected type is Empty
                        try {
                            // This cast succeeds only if AddressFieldsResponse is a supertype of
                            // Empty. Otherwise the JVM throws ClassCastException, which the catch
                            // below turns into a failure.
                            @Suppress("UNCHECKED_CAST")
                            Result.success(Empty() as AddressFieldsResponse)
                        } catch (e: ClassCastException) {
                            // Example: a 204 for a type that Empty does not extend ends here, so
                            // the caller gets HttpError.Unknown with only the NULL_BODY reason
                            // set.
                            Result.failure(
                                HttpError.Unknown(
                                    ErrorResponse(
                                        reason = ErrorReason.NULL_BODY
                                    )
                                )
                            )
                        }
                    } else {
                        try {
                            // The converter has already produced a typed object, so it is handed
                            // to the caller unchanged.
                            Result.success(it)
                        } catch (e: Exception) {
                            // This failure would carry the BAD_BODY reason together with the HTTP
                            // status message from response.message().
                            Result.failure(
                                HttpError.Unknown(
                                    ErrorResponse(
                                        ErrorReason.BAD_BODY,
                                        response.message()
                                    )
                                )
                            )
                        }
                    }
                }
            } else {
                // Reached for every status outside 200 to 299. Only the presence of the error body
                // is tested here; the body itself is not read, and mapHttpError receives the whole
                // response.
                response.errorBody()?.let {
                    // How the status and error payload become a specific HttpError is decided
                    // inside mapHttpError, not in this class.
                    Result.failure(response.mapHttpError())
                } ?: run {
                    // Example: a 500 with no error body ends here as HttpError.Unknown with the
                    // fixed detail "no error", and the status code is not included.
                    Result.failure(
                        HttpError.Unknown(
                            ErrorResponse(
                                detail = "no error"
                            )
                        )
                    )
                }
            }
        } catch (e: UnknownHostException) {
            // This catch must stay above the general Exception catch, because UnknownHostException
            // is a subclass and the first matching catch wins. It is thrown when the host name
            // cannot be resolved, for instance with no network, and it becomes
            // HttpError.UnknownHost.
            Result.failure(HttpError.UnknownHost(ErrorResponse(detail = e.message)))
        } catch (e: Exception) {
            // Any other exception becomes HttpError.Unknown with the exception message as detail,
            // which may be null. This includes timeouts, refused connections and a converter
            // failing on a 2xx body.
            Result.failure(HttpError.Unknown(ErrorResponse(detail = e.message)))
        }
    }

    /**
     * Fetches the customer field definitions, handling the response exactly as getAddressFields
     * does.
     */
    override suspend fun getCustomerFields(): Result<CustomerFieldsResponse> {
        // Like the address fields request, this one passes country, channel, language and front
        // end to its endpoint.
        val endpoint = EcapiStoresEndpoints.GetCustomerFields(
            serviceFactory.config.country,
            serviceFactory.config.channel,
            serviceFactory.config.language,
            serviceFactory.config.frontEnd
        )
        return try {
            // The same shared service instance serves every method, so only the first request of
            // the whole object pays for building it.
            val response = service.value.getCustomerFields(endpoint.path(), endpoint.headers(), endpoint.query())
            if (response.isSuccessful) {
                response.body().let {
                    if (it == null) {
                        // A missing body is only accepted where the expected type is Empty
                        try {
                            // If CustomerFieldsResponse is not a supertype of Empty, the cast
                            // throws and a bodyless 2xx is reported as NULL_BODY instead of a null
                            // value being passed on.
                            @Suppress("UNCHECKED_CAST")
                            Result.success(Empty() as CustomerFieldsResponse)
                        } catch (e: ClassCastException) {
                            Result.failure(
                                HttpError.Unknown(
                                    ErrorResponse(
                                        reason = ErrorReason.NULL_BODY
                                    )
                                )
                            )
                        }
                    } else {
                        try {
                            Result.success(it)
                        } catch (e: Exception) {
                            Result.failure(
                                HttpError.Unknown(
                                    ErrorResponse(
                                        ErrorReason.BAD_BODY,
                                        response.message()
                                    )
                                )
                            )
                        }
                    }
                }
            } else {
                response.errorBody()?.let {
                    // A 4xx or 5xx that carries an error body, for example a 401, becomes whatever
                    // typed failure mapHttpError builds from the response.
                    Result.failure(response.mapHttpError())
                } ?: run {
                    Result.failure(
                        HttpError.Unknown(
                            ErrorResponse(
                                detail = "no error"
                            )
                        )
                    )
                }
            }
        } catch (e: UnknownHostException) {
            Result.failure(HttpError.UnknownHost(ErrorResponse(detail = e.message)))
        } catch (e: Exception) {
            Result.failure(HttpError.Unknown(ErrorResponse(detail = e.message)))
        }
    }

    /**
     * Returns the delivery method categories as a list. Unlike the two field requests, this
     * endpoint receives no front end, only country, channel and language.
     */
    override suspend fun getDeliveryMethodCategories(): Result<List<DeliveryCategories>> {
        val endpoint = EcapiStoresEndpoints.GetDeliveryMethodCategories(
            serviceFactory.config.country,
            serviceFactory.config.channel,
            serviceFactory.config.language
        )
        return try {
            val response = service.value.getDeliveryMethodCategories(endpoint.path(), endpoint.headers(), endpoint.query())
            if (response.isSuccessful) {
                response.body().let {
                    if (it == null) {
                        // A missing body is only accepted where the expected type is Empty
                        try {
                            // With a list as the target, the runtime check is only against List
                            // itself, because the element type is erased. The cast therefore works
                            // only if Empty implements List, and the element type cannot be
                            // checked, which is the warning suppressed above.
                            @Suppress("UNCHECKED_CAST")
                            Result.success(Empty() as List<DeliveryCategories>)
                        } catch (e: ClassCastException) {
                            // Example: a 204 with an Empty that is not a List gives the caller a
                            // NULL_BODY failure, and no list value is produced.
                            Result.failure(
                                HttpError.Unknown(
                                    ErrorResponse(
                                        reason = ErrorReason.NULL_BODY
                                    )
                                )
                            )
                        }
                    } else {
                        try {
                            Result.success(it)
                        } catch (e: Exception) {
                            Result.failure(
                                HttpError.Unknown(
                                    ErrorResponse(
                                        ErrorReason.BAD_BODY,
                                        response.message()
                                    )
                                )
                            )
                        }
                    }
                }
            } else {
                response.errorBody()?.let {
                    Result.failure(response.mapHttpError())
                } ?: run {
                    Result.failure(
                        HttpError.Unknown(
                            ErrorResponse(
                                detail = "no error"
                            )
                        )
                    )
                }
            }
        } catch (e: UnknownHostException) {
            Result.failure(HttpError.UnknownHost(ErrorResponse(detail = e.message)))
        } catch (e: Exception) {
            Result.failure(HttpError.Unknown(ErrorResponse(detail = e.message)))
        }
    }

    /**
     * Fetches the delivery methods using country, channel and language. A missing body again
     * depends on the List cast of Empty.
     */
    override suspend fun getDeliveryMethods(): Result<List<DeliveryMethods>> {
        val endpoint = EcapiStoresEndpoints.GetDeliveryMethods(
            serviceFactory.config.country,
            serviceFactory.config.channel,
            serviceFactory.config.language
        )
        return try {
            // The JSON list is converted inside this call by Retrofit's converter, so a malformed
            // body surfaces as an exception from this line and is caught by the final catch.
            val response = service.value.getDeliveryMethods(endpoint.path(), endpoint.headers(), endpoint.query())
            if (response.isSuccessful) {
                response.body().let {
                    if (it == null) {
                        // A missing body is only accepted where the expected type is Empty
                        try {
                            @Suppress("UNCHECKED_CAST")
                            Result.success(Empty() as List<DeliveryMethods>)
                        } catch (e: ClassCastException) {
                            Result.failure(
                                HttpError.Unknown(
                                    ErrorResponse(
                                        reason = ErrorReason.NULL_BODY
                                    )
                                )
                            )
                        }
                    } else {
                        try {
                            Result.success(it)
                        } catch (e: Exception) {
                            Result.failure(
                                HttpError.Unknown(
                                    ErrorResponse(
                                        ErrorReason.BAD_BODY,
                                        response.message()
                                    )
                                )
                            )
                        }
                    }
                }
            } else {
                response.errorBody()?.let {
                    // The failure is built from the response object alone; the bytes of the error
                    // body are not consumed here.
                    Result.failure(response.mapHttpError())
                } ?: run {
                    Result.failure(
                        HttpError.Unknown(
                            ErrorResponse(
                                detail = "no error"
                            )
                        )
                    )
                }
            }
        } catch (e: UnknownHostException) {
            // An unresolvable host is reported separately from other errors only because this
            // catch comes first.
            Result.failure(HttpError.UnknownHost(ErrorResponse(detail = e.message)))
        } catch (e: Exception) {
            Result.failure(HttpError.Unknown(ErrorResponse(detail = e.message)))
        }
    }

    /**
     * Fetches the e-invoice types as a single response object, built from country, channel and
     * language.
     */
    override suspend fun getEInvoiceTypes(): Result<EInvoiceTypeResponse> {
        val endpoint = EcapiStoresEndpoints.GetEInvoiceTypes(
            serviceFactory.config.country,
            serviceFactory.config.channel,
            serviceFactory.config.language
        )
        return try {
            // The endpoint's path, headers and query are computed before the try, so an exception
            // thrown while building the endpoint itself is not caught in this method.
            val response = service.value.getEInvoiceTypes(endpoint.path(), endpoint.headers(), endpoint.query())
            if (response.isSuccessful) {
                response.body().let {
                    if (it == null) {
                        // A missing body is only accepted where the expected type is Empty
                        try {
                            @Suppress("UNCHECKED_CAST")
                            Result.success(Empty() as EInvoiceTypeResponse)
                        } catch (e: ClassCastException) {
                            // Reached only for a 2xx without a body when EInvoiceTypeResponse
                            // cannot hold an Empty.
                            Result.failure(
                                HttpError.Unknown(
                                    ErrorResponse(
                                        reason = ErrorReason.NULL_BODY
                                    )
                                )
                            )
                        }
                    } else {
                        try {
                            Result.success(it)
                        } catch (e: Exception) {
                            Result.failure(
                                HttpError.Unknown(
                                    ErrorResponse(
                                        ErrorReason.BAD_BODY,
                                        response.message()
                                    )
                                )
                            )
                        }
                    }
                }
            } else {
                // mapHttpError is an extension on the Response, so it receives the status as well
                // as the error body.
                response.errorBody()?.let {
                    Result.failure(response.mapHttpError())
                } ?: run {
                    Result.failure(
                        HttpError.Unknown(
                            ErrorResponse(
                                detail = "no error"
                            )
                        )
                    )
                }
            }
        } catch (e: UnknownHostException) {
            Result.failure(HttpError.UnknownHost(ErrorResponse(detail = e.message)))
        } catch (e: Exception) {
            Result.failure(HttpError.Unknown(ErrorResponse(detail = e.message)))
        }
    }

    /**
     * Only country and language go into the club endpoint; the config's channel and front end are
     * not used for this request.
     */
    override suspend fun getLeClub(): Result<LeClubResponse> {
        val endpoint = EcapiStoresEndpoints.GetLeClub(
            serviceFactory.config.country,
            serviceFactory.config.language
        )
        return try {
            // The result type is LeClubResponse, a single object, so the fallback below casts
            // Empty to that class rather than to a list.
            val response = service.value.getLeClub(endpoint.path(), endpoint.headers(), endpoint.query())
            if (response.isSuccessful) {
                response.body().let {
                    if (it == null) {
                        // A missing body is only accepted where the expected type is Empty
                        try {
                            @Suppress("UNCHECKED_CAST")
                            Result.success(Empty() as LeClubResponse)
                        } catch (e: ClassCastException) {
                            Result.failure(
                                HttpError.Unknown(
                                    ErrorResponse(
                                        reason = ErrorReason.NULL_BODY
                                    )
                                )
                            )
                        }
                    } else {
                        try {
                            Result.success(it)
                        } catch (e: Exception) {
                            Result.failure(
                                HttpError.Unknown(
                                    ErrorResponse(
                                        ErrorReason.BAD_BODY,
                                        response.message()
                                    )
                                )
                            )
                        }
                    }
                }
            } else {
                response.errorBody()?.let {
                    // When this branch is taken, the status was outside 200 to 299 and an error
                    // body exists.
                    Result.failure(response.mapHttpError())
                } ?: run {
                    Result.failure(
                        HttpError.Unknown(
                            ErrorResponse(
                                detail = "no error"
                            )
                        )
                    )
                }
            }
        } catch (e: UnknownHostException) {
            Result.failure(HttpError.UnknownHost(ErrorResponse(detail = e.message)))
        } catch (e: Exception) {
            Result.failure(HttpError.Unknown(ErrorResponse(detail = e.message)))
        }
    }

    /**
     * Fetches the number formats as one NumberFormatsResponse object, built from country, channel
     * and language.
     */
    override suspend fun getNumberFormats(): Result<NumberFormatsResponse> {
        val endpoint = EcapiStoresEndpoints.GetNumberFormats(
            serviceFactory.config.country,
            serviceFactory.config.channel,
            serviceFactory.config.language
        )
        return try {
            // Each call builds a fresh endpoint, but the Retrofit service object is reused across
            // calls.
            val response = service.value.getNumberFormats(endpoint.path(), endpoint.headers(), endpoint.query())
            if (response.isSuccessful) {
                response.body().let {
                    if (it == null) {
                        // A missing body is only accepted where the expected type is Empty
                        try {
                            @Suppress("UNCHECKED_CAST")
                            Result.success(Empty() as NumberFormatsResponse)
                        } catch (e: ClassCastException) {
                            Result.failure(
                                HttpError.Unknown(
                                    ErrorResponse(
                                        reason = ErrorReason.NULL_BODY
                                    )
                                )
                            )
                        }
                    } else {
                        try {
                            Result.success(it)
                        } catch (e: Exception) {
                            Result.failure(
                                HttpError.Unknown(
                                    ErrorResponse(
                                        ErrorReason.BAD_BODY,
                                        response.message()
                                    )
                                )
                            )
                        }
                    }
                }
            } else {
                response.errorBody()?.let {
                    Result.failure(response.mapHttpError())
                } ?: run {
                    Result.failure(
                        HttpError.Unknown(
                            ErrorResponse(
                                detail = "no error"
                            )
                        )
                    )
                }
            }
        } catch (e: UnknownHostException) {
            Result.failure(HttpError.UnknownHost(ErrorResponse(detail = e.message)))
        } catch (e: Exception) {
            // Because this catch takes Exception, anything else raised inside the try, including a
            // failure inside mapHttpError, also ends as HttpError.Unknown.
            Result.failure(HttpError.Unknown(ErrorResponse(detail = e.message)))
        }
    }

    /**
     * Like getLeClub, this endpoint receives only country and language. The result is a list, so
     * the missing-body fallback again rests on Empty implementing List.
     */
    override suspend fun getOrderSources(): Result<List<OrderSourceResponse>> {
        val endpoint = EcapiStoresEndpoints.GetOrderSources(
            serviceFactory.config.country,
            serviceFactory.config.language
        )
        return try {
            // The converter builds the list of order sources during this call, before the status
            // is examined.
            val response = service.value.getOrderSources(endpoint.path(), endpoint.headers(), endpoint.query())
            if (response.isSuccessful) {
                response.body().let {
                    if (it == null) {
                        // A missing body is only accepted where the expected type is Empty
                        try {
                            @Suppress("UNCHECKED_CAST")
                            Result.success(Empty() as List<OrderSourceResponse>)
                        } catch (e: ClassCastException) {
                            Result.failure(
                                HttpError.Unknown(
                                    ErrorResponse(
                                        reason = ErrorReason.NULL_BODY
                                    )
                                )
                            )
                        }
                    } else {
                        try {
                            Result.success(it)
                        } catch (e: Exception) {
                            Result.failure(
                                HttpError.Unknown(
                                    ErrorResponse(
                                        ErrorReason.BAD_BODY,
                                        response.message()
                                    )
                                )
                            )
                        }
                    }
                }
            } else {
                response.errorBody()?.let {
                    Result.failure(response.mapHttpError())
                } ?: run {
                    Result.failure(
                        HttpError.Unknown(
                            ErrorResponse(
                                detail = "no error"
                            )
                        )
                    )
                }
            }
        } catch (e: UnknownHostException) {
            Result.failure(HttpError.UnknownHost(ErrorResponse(detail = e.message)))
        } catch (e: Exception) {
            Result.failure(HttpError.Unknown(ErrorResponse(detail = e.message)))
        }
    }

    /**
     * Fetches the payment methods as a list, using country, channel and language.
     */
    override suspend fun getPaymentMethods(): Result<List<PaymentMethods>> {
        val endpoint = EcapiStoresEndpoints.GetPaymentMethods(
            serviceFactory.config.country,
            serviceFactory.config.channel,
            serviceFactory.config.language
        )
        return try {
            val response = service.value.getPaymentMethods(endpoint.path(), endpoint.headers(), endpoint.query())
            if (response.isSuccessful) {
                response.body().let {
                    if (it == null) {
                        // A missing body is only accepted where the expected type is Empty
                        try {
                            @Suppress("UNCHECKED_CAST")
                            Result.success(Empty() as List<PaymentMethods>)
                        } catch (e: ClassCastException) {
                            Result.failure(
                                HttpError.Unknown(
                                    ErrorResponse(
                                        reason = ErrorReason.NULL_BODY
                                    )
                                )
                            )
                        }
                    } else {
                        try {
                            // An empty list produced by the converter is still non-null, so it
                            // takes this branch and reaches the caller as a successful empty list,
                            // not through the Empty fallback.
                            Result.success(it)
                        } catch (e: Exception) {
                            Result.failure(
                                HttpError.Unknown(
                                    ErrorResponse(
                                        ErrorReason.BAD_BODY,
                                        response.message()
                                    )
                                )
                            )
                        }
                    }
                }
            } else {
                response.errorBody()?.let {
                    // As in every method here, a non-2xx result is never turned into a success.
                    Result.failure(response.mapHttpError())
                } ?: run {
                    Result.failure(
                        HttpError.Unknown(
                            ErrorResponse(
                                detail = "no error"
                            )
                        )
                    )
                }
            }
        } catch (e: UnknownHostException) {
            Result.failure(HttpError.UnknownHost(ErrorResponse(detail = e.message)))
        } catch (e: Exception) {
            Result.failure(HttpError.Unknown(ErrorResponse(detail = e.message)))
        }
    }

    /**
     * Fetches the store packaging options as a list, using country, channel and language.
     */
    override suspend fun getStorePackaging(): Result<List<StorePackaging>> {
        val endpoint = EcapiStoresEndpoints.GetStorePackaging(
            serviceFactory.config.country,
            serviceFactory.config.channel,
            serviceFactory.config.language
        )
        return try {
            // Headers come from the endpoint object, so any per-request header values are produced
            // there and not in this class.
            val response = service.value.getStorePackaging(endpoint.path(), endpoint.headers(), endpoint.query())
            if (response.isSuccessful) {
                response.body().let {
                    if (it == null) {
                        // A missing body is only accepted where the expected type is Empty
                        try {
                            @Suppress("UNCHECKED_CAST")
                            Result.success(Empty() as List<StorePackaging>)
                        } catch (e: ClassCastException) {
                            Result.failure(
                                HttpError.Unknown(
                                    ErrorResponse(
                                        reason = ErrorReason.NULL_BODY
                                    )
                                )
                            )
                        }
                    } else {
                        try {
                            Result.success(it)
                        } catch (e: Exception) {
                            Result.failure(
                                HttpError.Unknown(
                                    ErrorResponse(
                                        ErrorReason.BAD_BODY,
                                        response.message()
                                    )
                                )
                            )
                        }
                    }
                }
            } else {
                response.errorBody()?.let {
                    Result.failure(response.mapHttpError())
                } ?: run {
                    Result.failure(
                        HttpError.Unknown(
                            ErrorResponse(
                                detail = "no error"
                            )
                        )
                    )
                }
            }
        } catch (e: UnknownHostException) {
            Result.failure(HttpError.UnknownHost(ErrorResponse(detail = e.message)))
        } catch (e: Exception) {
            Result.failure(HttpError.Unknown(ErrorResponse(detail = e.message)))
        }
    }

    /**
     * Fetches the store technologies as a list, using country, channel and language, and resolves
     * the response as the other list requests do.
     */
    override suspend fun getStoreTechnologies(): Result<List<StoreTechnology>> {
        val endpoint = EcapiStoresEndpoints.GetStoreTechnologies(
            serviceFactory.config.country,
            serviceFactory.config.channel,
            serviceFactory.config.language
        )
        return try {
            val response = service.value.getStoreTechnologies(endpoint.path(), endpoint.headers(), endpoint.query())
            if (response.isSuccessful) {
                response.body().let {
                    if (it == null) {
                        // A missing body is only accepted where the expected type is Empty
                        try {
                            // A failed cast to List here yields NULL_BODY. A passing cast hands
                            // the caller Empty typed as a list of StoreTechnology.
                            @Suppress("UNCHECKED_CAST")
                            Result.success(Empty() as List<StoreTechnology>)
                        } catch (e: ClassCastException) {
                            Result.failure(
                                HttpError.Unknown(
                                    ErrorResponse(
                                        reason = ErrorReason.NULL_BODY
                                    )
                                )
                            )
                        }
                    } else {
                        try {
                            Result.success(it)
                        } catch (e: Exception) {
                            Result.failure(
                                HttpError.Unknown(
                                    ErrorResponse(
                                        ErrorReason.BAD_BODY,
                                        response.message()
                                    )
                                )
                            )
                        }
                    }
                }
            } else {
                response.errorBody()?.let {
                    Result.failure(response.mapHttpError())
                } ?: run {
                    Result.failure(
                        HttpError.Unknown(
                            ErrorResponse(
                                detail = "no error"
                            )
                        )
                    )
                }
            }
        } catch (e: UnknownHostException) {
            Result.failure(HttpError.UnknownHost(ErrorResponse(detail = e.message)))
        } catch (e: Exception) {
            // The exception message is copied into the detail as is, and nothing else from the
            // exception is kept.
            Result.failure(HttpError.Unknown(ErrorResponse(detail = e.message)))
        }
    }

    /**
     * Fetches the store list. Only country and channel are passed, so language and front end play
     * no part in this request.
     */
    override suspend fun getStores(): Result<StoresResponse> {
        // Unlike the other list-shaped requests, the stores come back wrapped in one
        // StoresResponse object, so the fallback cast below targets that class.
        val endpoint = EcapiStoresEndpoints.GetStores(
            serviceFactory.config.country,
            serviceFactory.config.channel
        )
        return try {
            val response = service.value.getStores(endpoint.path(), endpoint.headers(), endpoint.query())
            if (response.isSuccessful) {
                response.body().let {
                    if (it == null) {
                        // A missing body is only accepted where the expected type is Empty
                        try {
                            @Suppress("UNCHECKED_CAST")
                            Result.success(Empty() as StoresResponse)
                        } catch (e: ClassCastException) {
                            Result.failure(
                                HttpError.Unknown(
                                    ErrorResponse(
                                        reason = ErrorReason.NULL_BODY
                                    )
                                )
                            )
                        }
                    } else {
                        try {
                            Result.success(it)
                        } catch (e: Exception) {
                            Result.failure(
                                HttpError.Unknown(
                                    ErrorResponse(
                                        ErrorReason.BAD_BODY,
                                        response.message()
                                    )
                                )
                            )
                        }
                    }
                }
            } else {
                response.errorBody()?.let {
                    // The same mapping is used as for every other request, so error handling for
                    // the store list changes only if mapHttpError changes.
                    Result.failure(response.mapHttpError())
                } ?: run {
                    Result.failure(
                        HttpError.Unknown(
                            ErrorResponse(
                                detail = "no error"
                            )
                        )
                    )
                }
            }
        } catch (e: UnknownHostException) {
            // This is the last method, and it follows the same catch order as all the others: an
            // unresolvable host first, then everything else.
            Result.failure(HttpError.UnknownHost(ErrorResponse(detail = e.message)))
        } catch (e: Exception) {
            Result.failure(HttpError.Unknown(ErrorResponse(detail = e.message)))
        }
    }
}
