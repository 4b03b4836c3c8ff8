/*
 * Sends a forgot-password request for an email address and turns every outcome into a Result. The
 * factory's config supplies the base URL, market and channel for the endpoint. The endpoint then
 * produces the path, headers, query and body passed to the Retrofit call. HTTP errors, responses
 * with no error body, and thrown exceptions each come back as an HttpError failure instead of
 * propagating.
 */
package com.lanrevo.nespresso.idp.service.impl

import com.lanrevo.nespresso.idp.endpoint.EcapiNcsAuthEndpoints
import com.lanrevo.nespresso.idp.service.IdpServiceUser
import com.lanrevo.nespresso.idp.service.RetrofitIdpServiceUser
import com.lanrevo.nespresso.idp.service.factory.IdpServiceFactory
import com.lanrevo.nespresso.mapping.mapHttpError
import com.lanrevo.nespresso.response.Empty
import com.lanrevo.nespresso.response.ErrorResponse
import com.lanrevo.nespresso.response.HttpError
import java.net.UnknownHostException
import retrofit2.create

class IdpServiceUserImpl(
    private val serviceFactory: IdpServiceFactory,
) : IdpServiceUser {

    // creating the retrofit client on demand
    private val retrofitService: RetrofitIdpServiceUser by lazy {
        // The client is built on first access, so the factory's Retrofit builder is only used once
        // a request is made. The create() call infers the interface from the property type.
        serviceFactory.retrofitBuilder.build().create()
    }

    override suspend fun requestPasswordRecover(email: String): Result<Empty> {
        val endpoint = EcapiNcsAuthEndpoints.PostForgotPassword(
            baseUrl = serviceFactory.config.baseUrlNcs,
            market = serviceFactory.config.country,
            channel = serviceFactory.config.channel,
            email = email,
        )

        return try {
            val response = retrofitService.requestPasswordRecover(
                path = endpoint.path(),
                headers = endpoint.headers(),
                query = endpoint.query(),
                requestBody = endpoint.body(),
            )
            // A successful response with no body still counts as success and returns a new Empty.
            if (response.isSuccessful) {
                val emptyResponse = response.body()
                if (emptyResponse != null) {
                    Result.success(emptyResponse)
                } else {
                    Result.success(Empty())
                }
            } else if (response.errorBody() != null) {
                // When an error body is present, mapHttpError converts the response into an
                // HttpError.
                Result.failure(response.mapHttpError())
            } else {
                // A failed response with no error body falls back to a generic Unknown error.
                Result.failure(
                    HttpError.Unknown(
                        ErrorResponse(detail = "no error"),
                    ),
                )
            }
        } catch (e: UnknownHostException) {
            // A host that can't be resolved is reported separately as UnknownHost, carrying the
            // exception message.
            Result.failure(
                HttpError.UnknownHost(
                    ErrorResponse(
                        detail = e.message,
                    ),
                ),
            )
        } catch (e: Exception) {
            // Any other exception becomes Unknown; its message, and so the detail, may be null.
            Result.failure(
                HttpError.Unknown(
                    ErrorResponse(
                        detail = e.message,
                    ),
                ),
            )
        }
    }
}
