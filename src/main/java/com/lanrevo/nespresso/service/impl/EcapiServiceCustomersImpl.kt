/*
 * Sends the customer account calls (addresses, basic and personal info, club status, customer
 * config, selections, preferences and a wallet pass) through a Retrofit service and reports each
 * outcome as a Kotlin Result. Each method builds an EcapiCustomersEndpoints value from the
 * factory's config, passes its path, headers and either query or body to the matching method of
 * the lazily built Retrofit interface, and then classifies the Response. A 2xx response with a
 * body becomes a success. A 2xx response without a body is a success only if Empty fits the return
 * type, and otherwise becomes a NULL_BODY failure. A non-2xx response becomes the failure from
 * mapHttpError, and thrown exceptions become UnknownHost or Unknown failures.
 */
package com.lanrevo.nespresso.service.impl

import com.lanrevo.nespresso.endpoint.EcapiCustomersEndpoints
import com.lanrevo.nespresso.mapping.mapHttpError
import com.lanrevo.nespresso.model.customers.CustomerConfigResponse
import com.lanrevo.nespresso.model.customers.CustomerSelectionResponse
import com.lanrevo.nespresso.model.user.Address
import com.lanrevo.nespresso.model.user.AddressesResponse
import com.lanrevo.nespresso.model.user.BasicInfoResponse
import com.lanrevo.nespresso.model.user.ClubStatusResponse
import com.lanrevo.nespresso.model.user.PersonalInfoResponse
import com.lanrevo.nespresso.model.user.PreferencesResponse
import com.lanrevo.nespresso.model.user.UpdatePersonalInfoRequest
import com.lanrevo.nespresso.model.user.UpdatePreferencesRequest
import com.lanrevo.nespresso.model.user.UpsertAddressRequest
import com.lanrevo.nespresso.response.Empty
import com.lanrevo.nespresso.response.ErrorReason
import com.lanrevo.nespresso.response.ErrorResponse
import com.lanrevo.nespresso.response.HttpError
import com.lanrevo.nespresso.service.EcapiServiceCustomers
import com.lanrevo.nespresso.service.RetrofitEcapiServiceCustomers
import com.lanrevo.nespresso.service.factory.EcapiServiceFactory

import java.net.UnknownHostException

import okhttp3.ResponseBody

/**
 * Holds no state of its own besides the lazy Retrofit proxy. Country, channel and the Retrofit
 * builder are all read from the factory, so the config values in effect at call time are the ones
 * sent.
 */
class EcapiServiceCustomersImpl(
    private val serviceFactory: EcapiServiceFactory
) : EcapiServiceCustomers {

    /**
     * The Retrofit proxy is created on the first read of service.value and then reused by every
     * call. The default lazy initializer is synchronized, so concurrent first calls still build it
     * once.
     */
    val service: Lazy<RetrofitEcapiServiceCustomers> =
        lazy {
            // Builds a Retrofit instance from the factory's builder at first use and asks it to
            // implement RetrofitEcapiServiceCustomers. Any failure here happens inside the
            // caller's try block and so becomes an Unknown failure, not a thrown exception.
            serviceFactory.retrofitBuilder.build().create(
                RetrofitEcapiServiceCustomers::class.java
            )
        }

    /**
     * Creates a new address and returns the Address the server sends back.
     */
    override suspend fun createAddress(data: UpsertAddressRequest): Result<Address> {
        // The endpoint value carries the country, channel and request data. Its path(), headers()
        // and body() are what the Retrofit call receives, so the URL and payload shape are decided
        // there rather than in this class.
        val endpoint = EcapiCustomersEndpoints.CreateAddress(
            serviceFactory.config.country,
            serviceFactory.config.channel,
            data
        )
        // The whole network call and its mapping sit inside one try, so the method reports network
        // and conversion errors as a failed Result.
        return try {
            // service.value triggers the lazy Retrofit build on the first call of any method in
            // this class.
            val response = service.value.createAddress(endpoint.path(), endpoint.headers(), endpoint.body())
            // Retrofit treats codes 200 to 299 as successful. For example, 201 counts as
            // successful, while 400 or 500 goes to the else branch.
            if (response.isSuccessful) {
                // A non-null body, already converted by Retrofit, becomes a successful Result. A
                // null body, such as the empty payload of a 204, falls through to the run block.
                response.body()?.let { body ->
                    runCatching { body }.recoverCatching {
                        throw HttpError.Unknown(ErrorResponse(reason = ErrorReason.BAD_BODY, message = response.message()))
                    }
                } ?: run {
                    // A missing body is only accepted when the expected type is Empty
                    runCatching { Empty() as Address }.recoverCatching { throw HttpError.Unknown(ErrorResponse(reason = ErrorReason.NULL_BODY)) }
                }
            }
            else {
                // For a non-2xx reply, the error body decides the mapping. When one is present,
                // mapHttpError builds the failure from the response. When there is none, a generic
                // Unknown failure is built instead.
                if (response.errorBody() != null) {
                    Result.failure(response.mapHttpError())
                } else {
                    // The fixed message "no error" marks the case of a failed status that carries
                    // no error body.
                    Result.failure(HttpError.Unknown(ErrorResponse(message = "no error")))
                }
            }
        } catch (e: UnknownHostException) {
            // Because this catch comes before the general one, DNS lookup failures are reported as
            // UnknownHost instead of Unknown, and callers can tell them apart. The exception
            // message is copied into the ErrorResponse.
            Result.failure(HttpError.UnknownHost(ErrorResponse(message = e.message)))
        } catch (e: Exception) {
            // Any other Exception, including I/O and conversion errors raised by Retrofit, becomes
            // an Unknown failure carrying the exception's message.
            Result.failure(HttpError.Unknown(ErrorResponse(message = e.message)))
        }
    }

    /**
     * Deletes the address with the given id and reports only whether the call succeeded.
     */
    override suspend fun deleteAddress(addressId: String): Result<Unit> {
        // The address id is passed into the endpoint, which places it in the request path. The
        // delete sends no body and no query.
        val endpoint = EcapiCustomersEndpoints.DeleteAddress(
            serviceFactory.config.country,
            serviceFactory.config.channel,
            addressId
        )
        // The intermediate result is typed as Result<Empty> so that the bodyless branch needs no
        // cast.
        val result: Result<Empty> = try {
            // Only the path and headers are sent, which matches a delete that has no payload.
            val response = service.value.deleteAddress(endpoint.path(), endpoint.headers())
            // Any 2xx status counts, so both a 200 with a body and a 204 without one reach the
            // success handling.
            if (response.isSuccessful) {
                // When the server does return a body, it is kept as the Empty value and then
                // discarded by the map step below.
                response.body()?.let { body ->
                    runCatching { body }.recoverCatching {
                        throw HttpError.Unknown(ErrorResponse(reason = ErrorReason.BAD_BODY, message = response.message()))
                    }
                } ?: run {
                    // No cast is involved, so a bodyless 2xx reply is always a success for a
                    // delete.
                    runCatching { Empty() }.recoverCatching { throw HttpError.Unknown(ErrorResponse(reason = ErrorReason.NULL_BODY)) }
                }
            }
            else {
                // The error handling and exception handling match the other methods, so a failed
                // delete is reported the same way as a failed read.
                if (response.errorBody() != null) {
                    Result.failure(response.mapHttpError())
                } else {
                    Result.failure(HttpError.Unknown(ErrorResponse(message = "no error")))
                }
            }
        } catch (e: UnknownHostException) {
            // DNS failures are kept distinct here too, so a caller can treat an unreachable host
            // separately from a rejected delete.
            Result.failure(HttpError.UnknownHost(ErrorResponse(message = e.message)))
        } catch (e: Exception) {
            Result.failure(HttpError.Unknown(ErrorResponse(message = e.message)))
        }
        // The empty response of a delete is reported as Unit
        return result.map { }
    }

    /**
     * Fetches the customer's saved addresses in a single AddressesResponse.
     */
    override suspend fun getAddresses(): Result<AddressesResponse> {
        // Read calls build their endpoint from country and channel only. The endpoint's query()
        // supplies any URL parameters.
        val endpoint = EcapiCustomersEndpoints.GetAddresses(
            serviceFactory.config.country,
            serviceFactory.config.channel
        )
        return try {
            // The query from the endpoint is passed as a third argument in place of a body, which
            // applies to each GET-style call in this class.
            val response = service.value.getAddresses(endpoint.path(), endpoint.headers(), endpoint.query())
            if (response.isSuccessful) {
                // A converted body is returned as a successful result without any further checks.
                response.body()?.let { body ->
                    runCatching { body }.recoverCatching {
                        throw HttpError.Unknown(ErrorResponse(reason = ErrorReason.BAD_BODY, message = response.message()))
                    }
                } ?: run {
                    // On a 2xx reply with no body, the cast succeeds only if Empty is an
                    // AddressesResponse. Otherwise the ClassCastException is caught by
                    // recoverCatching and replaced with a NULL_BODY failure.
                    runCatching { Empty() as AddressesResponse }.recoverCatching { throw HttpError.Unknown(ErrorResponse(reason = ErrorReason.NULL_BODY)) }
                }
            }
            else {
                // The error path matches createAddress: mapHttpError is used when an error body
                // exists, and a generic Unknown failure otherwise.
                if (response.errorBody() != null) {
                    Result.failure(response.mapHttpError())
                } else {
                    Result.failure(HttpError.Unknown(ErrorResponse(message = "no error")))
                }
            }
        } catch (e: UnknownHostException) {
            Result.failure(HttpError.UnknownHost(ErrorResponse(message = e.message)))
        } catch (e: Exception) {
            Result.failure(HttpError.Unknown(ErrorResponse(message = e.message)))
        }
    }

    /**
     * Fetches the basic customer information using the same request and mapping steps as the other
     * reads.
     */
    override suspend fun getBasicInfo(): Result<BasicInfoResponse> {
        val endpoint = EcapiCustomersEndpoints.GetBasicInfo(
            serviceFactory.config.country,
            serviceFactory.config.channel
        )
        return try {
            val response = service.value.getBasicInfo(endpoint.path(), endpoint.headers(), endpoint.query())
            if (response.isSuccessful) {
                response.body()?.let { body ->
                    runCatching { body }.recoverCatching {
                        throw HttpError.Unknown(ErrorResponse(reason = ErrorReason.BAD_BODY, message = response.message()))
                    }
                } ?: run {
                    // An empty 2xx reply becomes a NULL_BODY failure unless BasicInfoResponse
                    // accepts an Empty instance.
                    runCatching { Empty() as BasicInfoResponse }.recoverCatching { throw HttpError.Unknown(ErrorResponse(reason = ErrorReason.NULL_BODY)) }
                }
            }
            else {
                if (response.errorBody() != null) {
                    Result.failure(response.mapHttpError())
                } else {
                    Result.failure(HttpError.Unknown(ErrorResponse(message = "no error")))
                }
            }
        } catch (e: UnknownHostException) {
            Result.failure(HttpError.UnknownHost(ErrorResponse(message = e.message)))
        } catch (e: Exception) {
            Result.failure(HttpError.Unknown(ErrorResponse(message = e.message)))
        }
    }

    /**
     * Fetches the customer's club status.
     */
    override suspend fun getClubStatus(): Result<ClubStatusResponse> {
        val endpoint = EcapiCustomersEndpoints.GetClubStatus(
            serviceFactory.config.country,
            serviceFactory.config.channel
        )
        return try {
            val response = service.value.getClubStatus(endpoint.path(), endpoint.headers(), endpoint.query())
            if (response.isSuccessful) {
                response.body()?.let { body ->
                    runCatching { body }.recoverCatching {
                        throw HttpError.Unknown(ErrorResponse(reason = ErrorReason.BAD_BODY, message = response.message()))
                    }
                } ?: run {
                    // As with the other reads, whether a bodyless success is accepted depends on
                    // the ClubStatusResponse type, not on the status code.
                    runCatching { Empty() as ClubStatusResponse }.recoverCatching { throw HttpError.Unknown(ErrorResponse(reason = ErrorReason.NULL_BODY)) }
                }
            }
            else {
                if (response.errorBody() != null) {
                    Result.failure(response.mapHttpError())
                } else {
                    Result.failure(HttpError.Unknown(ErrorResponse(message = "no error")))
                }
            }
        } catch (e: UnknownHostException) {
            Result.failure(HttpError.UnknownHost(ErrorResponse(message = e.message)))
        } catch (e: Exception) {
            Result.failure(HttpError.Unknown(ErrorResponse(message = e.message)))
        }
    }

    /**
     * Fetches the customer configuration for the configured country and channel.
     */
    override suspend fun getCustomerConfig(): Result<CustomerConfigResponse> {
        val endpoint = EcapiCustomersEndpoints.GetCustomerConfig(
            serviceFactory.config.country,
            serviceFactory.config.channel
        )
        return try {
            // The endpoint's query is forwarded unchanged, and the Retrofit interface decides how
            // it is encoded.
            val response = service.value.getCustomerConfig(endpoint.path(), endpoint.headers(), endpoint.query())
            if (response.isSuccessful) {
                response.body()?.let { body ->
                    runCatching { body }.recoverCatching {
                        throw HttpError.Unknown(ErrorResponse(reason = ErrorReason.BAD_BODY, message = response.message()))
                    }
                } ?: run {
                    // An empty reply is turned into a NULL_BODY failure unless the cast to
                    // CustomerConfigResponse succeeds.
                    runCatching { Empty() as CustomerConfigResponse }.recoverCatching { throw HttpError.Unknown(ErrorResponse(reason = ErrorReason.NULL_BODY)) }
                }
            }
            else {
                if (response.errorBody() != null) {
                    Result.failure(response.mapHttpError())
                } else {
                    Result.failure(HttpError.Unknown(ErrorResponse(message = "no error")))
                }
            }
        } catch (e: UnknownHostException) {
            Result.failure(HttpError.UnknownHost(ErrorResponse(message = e.message)))
        } catch (e: Exception) {
            Result.failure(HttpError.Unknown(ErrorResponse(message = e.message)))
        }
    }

    /**
     * Fetches the customer selections.
     */
    override suspend fun getCustomerSelections(): Result<CustomerSelectionResponse> {
        val endpoint = EcapiCustomersEndpoints.GetCustomerSelections(
            serviceFactory.config.country,
            serviceFactory.config.channel
        )
        return try {
            val response = service.value.getCustomerSelections(endpoint.path(), endpoint.headers(), endpoint.query())
            if (response.isSuccessful) {
                response.body()?.let { body ->
                    runCatching { body }.recoverCatching {
                        throw HttpError.Unknown(ErrorResponse(reason = ErrorReason.BAD_BODY, message = response.message()))
                    }
                } ?: run {
                    // The NULL_BODY failure built here carries no message, unlike the error-status
                    // failures that come from mapHttpError.
                    runCatching { Empty() as CustomerSelectionResponse }.recoverCatching { throw HttpError.Unknown(ErrorResponse(reason = ErrorReason.NULL_BODY)) }
                }
            }
            else {
                if (response.errorBody() != null) {
                    Result.failure(response.mapHttpError())
                } else {
                    Result.failure(HttpError.Unknown(ErrorResponse(message = "no error")))
                }
            }
        } catch (e: UnknownHostException) {
            Result.failure(HttpError.UnknownHost(ErrorResponse(message = e.message)))
        } catch (e: Exception) {
            Result.failure(HttpError.Unknown(ErrorResponse(message = e.message)))
        }
    }

    /**
     * Fetches a wallet pass as a raw OkHttp ResponseBody, not as a converted model.
     */
    override suspend fun getPKPassForGoogleWallet(): Result<ResponseBody> {
        // Unlike every other endpoint here, this one is built from config.frontEndV2 in place of
        // config.channel.
        val endpoint = EcapiCustomersEndpoints.GetPKPassForGoogleWallet(
            serviceFactory.config.country,
            serviceFactory.config.frontEndV2
        )
        return try {
            // The body stream is not read here, so on success the caller receives an open
            // ResponseBody and must read and close it.
            val response = service.value.getPKPassForGoogleWallet(endpoint.path(), endpoint.headers(), endpoint.query())
            if (response.isSuccessful) {
                response.body()?.let { body ->
                    runCatching { body }.recoverCatching {
                        throw HttpError.Unknown(ErrorResponse(reason = ErrorReason.BAD_BODY, message = response.message()))
                    }
                } ?: run {
                    // A bodyless success is a NULL_BODY failure unless Empty is a ResponseBody.
                    runCatching { Empty() as ResponseBody }.recoverCatching { throw HttpError.Unknown(ErrorResponse(reason = ErrorReason.NULL_BODY)) }
                }
            }
            else {
                if (response.errorBody() != null) {
                    Result.failure(response.mapHttpError())
                } else {
                    Result.failure(HttpError.Unknown(ErrorResponse(message = "no error")))
                }
            }
        } catch (e: UnknownHostException) {
            Result.failure(HttpError.UnknownHost(ErrorResponse(message = e.message)))
        } catch (e: Exception) {
            Result.failure(HttpError.Unknown(ErrorResponse(message = e.message)))
        }
    }

    /**
     * Fetches the customer's personal information.
     */
    override suspend fun getPersonalInfo(): Result<PersonalInfoResponse> {
        val endpoint = EcapiCustomersEndpoints.GetPersonalInfo(
            serviceFactory.config.country,
            serviceFactory.config.channel
        )
        return try {
            val response = service.value.getPersonalInfo(endpoint.path(), endpoint.headers(), endpoint.query())
            if (response.isSuccessful) {
                response.body()?.let { body ->
                    runCatching { body }.recoverCatching {
                        throw HttpError.Unknown(ErrorResponse(reason = ErrorReason.BAD_BODY, message = response.message()))
                    }
                } ?: run {
                    // The same cast-or-NULL_BODY rule as the other reads applies to
                    // PersonalInfoResponse.
                    runCatching { Empty() as PersonalInfoResponse }.recoverCatching { throw HttpError.Unknown(ErrorResponse(reason = ErrorReason.NULL_BODY)) }
                }
            }
            else {
                if (response.errorBody() != null) {
                    Result.failure(response.mapHttpError())
                } else {
                    Result.failure(HttpError.Unknown(ErrorResponse(message = "no error")))
                }
            }
        } catch (e: UnknownHostException) {
            Result.failure(HttpError.UnknownHost(ErrorResponse(message = e.message)))
        } catch (e: Exception) {
            Result.failure(HttpError.Unknown(ErrorResponse(message = e.message)))
        }
    }

    /**
     * Fetches the customer's preferences.
     */
    override suspend fun getPreferences(): Result<PreferencesResponse> {
        val endpoint = EcapiCustomersEndpoints.GetPreferences(
            serviceFactory.config.country,
            serviceFactory.config.channel
        )
        return try {
            // As with every call here, the lazy Retrofit service is built on the first call if no
            // earlier method has built it.
            val response = service.value.getPreferences(endpoint.path(), endpoint.headers(), endpoint.query())
            if (response.isSuccessful) {
                response.body()?.let { body ->
                    runCatching { body }.recoverCatching {
                        throw HttpError.Unknown(ErrorResponse(reason = ErrorReason.BAD_BODY, message = response.message()))
                    }
                } ?: run {
                    // An empty 2xx reply fails with NULL_BODY unless PreferencesResponse accepts
                    // an Empty instance.
                    runCatching { Empty() as PreferencesResponse }.recoverCatching { throw HttpError.Unknown(ErrorResponse(reason = ErrorReason.NULL_BODY)) }
                }
            }
            else {
                if (response.errorBody() != null) {
                    Result.failure(response.mapHttpError())
                } else {
                    Result.failure(HttpError.Unknown(ErrorResponse(message = "no error")))
                }
            }
        } catch (e: UnknownHostException) {
            Result.failure(HttpError.UnknownHost(ErrorResponse(message = e.message)))
        } catch (e: Exception) {
            Result.failure(HttpError.Unknown(ErrorResponse(message = e.message)))
        }
    }

    /**
     * Replaces the address identified by addressId with the given data and returns the updated
     * Address.
     */
    override suspend fun updateAddress(addressId: String, data: UpsertAddressRequest): Result<Address> {
        // Both the id and the payload go into the endpoint. The id ends up in the path and the
        // data in the body.
        val endpoint = EcapiCustomersEndpoints.UpdateAddress(
            serviceFactory.config.country,
            serviceFactory.config.channel,
            addressId,
            data
        )
        return try {
            // The call sends a body instead of a query, like createAddress.
            val response = service.value.updateAddress(endpoint.path(), endpoint.headers(), endpoint.body())
            if (response.isSuccessful) {
                response.body()?.let { body ->
                    runCatching { body }.recoverCatching {
                        throw HttpError.Unknown(ErrorResponse(reason = ErrorReason.BAD_BODY, message = response.message()))
                    }
                } ?: run {
                    // The same cast to Address as in createAddress decides whether a bodyless 2xx
                    // reply is accepted.
                    runCatching { Empty() as Address }.recoverCatching { throw HttpError.Unknown(ErrorResponse(reason = ErrorReason.NULL_BODY)) }
                }
            }
            else {
                if (response.errorBody() != null) {
                    Result.failure(response.mapHttpError())
                } else {
                    Result.failure(HttpError.Unknown(ErrorResponse(message = "no error")))
                }
            }
        } catch (e: UnknownHostException) {
            Result.failure(HttpError.UnknownHost(ErrorResponse(message = e.message)))
        } catch (e: Exception) {
            Result.failure(HttpError.Unknown(ErrorResponse(message = e.message)))
        }
    }

    /**
     * Sends updated personal information and returns the server's PersonalInfoResponse.
     */
    override suspend fun updatePersonalInfo(data: UpdatePersonalInfoRequest): Result<PersonalInfoResponse> {
        val endpoint = EcapiCustomersEndpoints.UpdatePersonalInfo(
            serviceFactory.config.country,
            serviceFactory.config.channel,
            data
        )
        return try {
            // The request body comes from the endpoint's body(), which is built from the
            // UpdatePersonalInfoRequest passed in.
            val response = service.value.updatePersonalInfo(endpoint.path(), endpoint.headers(), endpoint.body())
            if (response.isSuccessful) {
                response.body()?.let { body ->
                    runCatching { body }.recoverCatching {
                        throw HttpError.Unknown(ErrorResponse(reason = ErrorReason.BAD_BODY, message = response.message()))
                    }
                } ?: run {
                    // If the update succeeds with no body, the result is a NULL_BODY failure
                    // unless the cast to PersonalInfoResponse works, so a server-side success can
                    // still reach the caller as a failure.
                    runCatching { Empty() as PersonalInfoResponse }.recoverCatching { throw HttpError.Unknown(ErrorResponse(reason = ErrorReason.NULL_BODY)) }
                }
            }
            else {
                if (response.errorBody() != null) {
                    Result.failure(response.mapHttpError())
                } else {
                    Result.failure(HttpError.Unknown(ErrorResponse(message = "no error")))
                }
            }
        } catch (e: UnknownHostException) {
            Result.failure(HttpError.UnknownHost(ErrorResponse(message = e.message)))
        } catch (e: Exception) {
            Result.failure(HttpError.Unknown(ErrorResponse(message = e.message)))
        }
    }

    /**
     * Sends updated preferences and returns the server's PreferencesResponse.
     */
    override suspend fun updatePreferences(data: UpdatePreferencesRequest): Result<PreferencesResponse> {
        val endpoint = EcapiCustomersEndpoints.UpdatePreferences(
            serviceFactory.config.country,
            serviceFactory.config.channel,
            data
        )
        return try {
            // The endpoint is built from country, channel and the update data, and its body is
            // sent through the Retrofit updatePreferences call.
            val response = service.value.updatePreferences(endpoint.path(), endpoint.headers(), endpoint.body())
            if (response.isSuccessful) {
                response.body()?.let { body ->
                    runCatching { body }.recoverCatching {
                        throw HttpError.Unknown(ErrorResponse(reason = ErrorReason.BAD_BODY, message = response.message()))
                    }
                } ?: run {
                    // A bodyless 2xx reply is accepted only if Empty is a PreferencesResponse.
                    // Otherwise it becomes a NULL_BODY failure.
                    runCatching { Empty() as PreferencesResponse }.recoverCatching { throw HttpError.Unknown(ErrorResponse(reason = ErrorReason.NULL_BODY)) }
                }
            }
            else {
                // A rejected update follows the same error mapping as every other method, with
                // mapHttpError when an error body is present.
                if (response.errorBody() != null) {
                    Result.failure(response.mapHttpError())
                } else {
                    Result.failure(HttpError.Unknown(ErrorResponse(message = "no error")))
                }
            }
        } catch (e: UnknownHostException) {
            // An unresolvable host is reported as UnknownHost, and any other exception is reported
            // as Unknown in the next catch.
            Result.failure(HttpError.UnknownHost(ErrorResponse(message = e.message)))
        } catch (e: Exception) {
            Result.failure(HttpError.Unknown(ErrorResponse(message = e.message)))
        }
    }

}
