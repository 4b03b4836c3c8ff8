/*
 * Calls two promotions endpoints through a Retrofit interface and returns a Kotlin Result, so HTTP
 * errors, missing bodies and thrown exceptions all come back as failures. Each method builds an
 * endpoint object from the factory's config and the request data, then passes that object's path,
 * headers, query and body to the lazily built Retrofit service. It checks the HTTP status first
 * and the body second. Both methods share the one service instance and follow the same steps.
 */
package com.lanrevo.nespresso.service.impl

import com.lanrevo.nespresso.endpoint.EcapiPromotionsEndpoints
import com.lanrevo.nespresso.mapping.mapHttpError
import com.lanrevo.nespresso.model.promotions.EvaluatedSegmentsRequest
import com.lanrevo.nespresso.model.promotions.EvaluatedSegmentsResponse
import com.lanrevo.nespresso.model.promotions.RecommendedProductsRequest
import com.lanrevo.nespresso.model.promotions.RecommendedProductsResponse
import com.lanrevo.nespresso.response.Empty
import com.lanrevo.nespresso.response.ErrorReason
import com.lanrevo.nespresso.response.ErrorResponse
import com.lanrevo.nespresso.response.HttpError
import com.lanrevo.nespresso.service.EcapiServicePromotions
import com.lanrevo.nespresso.service.RetrofitEcapiServicePromotions
import com.lanrevo.nespresso.service.factory.EcapiServiceFactory
import java.net.UnknownHostException

class EcapiServicePromotionsImpl(
    private val serviceFactory: EcapiServiceFactory,
) : EcapiServicePromotions {

    /**
     * Built on first access to value, so the factory's Retrofit builder is used only once a
     * request is made. Later calls reuse the same proxy.
     */
    val service = lazy {
        serviceFactory.retrofitBuilder.build().create(RetrofitEcapiServicePromotions::class.java)
    }

    /**
     * Fetches the evaluated segments. Non-success statuses, null bodies and exceptions come back
     * as failures instead of being thrown.
     */
    override suspend fun evaluatedSegments(data: EvaluatedSegmentsRequest): Result<EvaluatedSegmentsResponse> {
        // Country, channel and front end come from the shared factory config, so every call uses
        // the factory's current settings.
        val endpoints = EcapiPromotionsEndpoints.EvaluatedSegments(
            country = serviceFactory.config.country,
            channel = serviceFactory.config.channel,
            frontEnd = serviceFactory.config.frontEnd,
            data = data
        )

        // A failure in lazy service creation also lands in the catch blocks below, because the
        // first access to service.value happens inside this try.
        return try {
            val response = service.value.evaluatedSegments(
                path = endpoints.path(),
                headers = endpoints.headers(),
                query = endpoints.query(),
                body = endpoints.body()
            )

            // A non-2xx status returns here, so the body handling below only runs for successful
            // responses.
            if (!response.isSuccessful) {
                return if (response.errorBody() != null) {
                    // Mapping of the error body is delegated to mapHttpError.
                    Result.failure(response.mapHttpError())
                } else {
                    // A failed response with no error body still yields a failure, with a fixed
                    // message.
                    Result.failure(HttpError.Unknown(ErrorResponse(message = "no error")))
                }
            }

            val body = response.body()
            // A 2xx response can carry no body, for example a 204, and then body() is null.
            if (body == null) {
                // A missing body is only accepted when the response type can be represented by Empty
                return try {
                    // The cast is checked at runtime, so it succeeds only if Empty is a subtype of
                    // the response type. Otherwise the ClassCastException gives a NULL_BODY
                    // failure.
                    @Suppress("UNCHECKED_CAST")
                    Result.success(Empty() as EvaluatedSegmentsResponse)
                } catch (e: ClassCastException) {
                    Result.failure(HttpError.Unknown(ErrorResponse(reason = ErrorReason.NULL_BODY)))
                }
            }

            try {
                Result.success(body)
            } catch (e: Exception) {
                Result.failure(
                    HttpError.Unknown(
                        ErrorResponse(
                            reason = ErrorReason.BAD_BODY,
                            message = response.message()
                        )
                    )
                )
            }
        } catch (e: UnknownHostException) {
            Result.failure(HttpError.UnknownHost(ErrorResponse(message = e.message)))
        } catch (e: Exception) {
            // Any other exception, such as an I/O or parsing error, becomes an Unknown failure
            // carrying the exception's message.
            Result.failure(HttpError.Unknown(ErrorResponse(message = e.message)))
        }
    }

    /**
     * Same flow as evaluatedSegments, but against the recommended-products endpoint.
     */
    override suspend fun getRecommendedProducts(data: RecommendedProductsRequest): Result<RecommendedProductsResponse> {
        // Unlike the segments endpoint, no front-end value is passed here.
        val endpoints = EcapiPromotionsEndpoints.RecommendedProducts(
            country = serviceFactory.config.country,
            channel = serviceFactory.config.channel,
            data = data
        )

        return try {
            val response = service.value.recommendedProducts(
                path = endpoints.path(),
                headers = endpoints.headers(),
                query = endpoints.query(),
                body = endpoints.body()
            )

            if (!response.isSuccessful) {
                return if (response.errorBody() != null) {
                    Result.failure(response.mapHttpError())
                } else {
                    Result.failure(HttpError.Unknown(ErrorResponse(message = "no error")))
                }
            }

            val body = response.body()
            // A null body on a successful response is handled the same way as in
            // evaluatedSegments, succeeding only if Empty casts to this response type.
            if (body == null) {
                // A missing body is only accepted when the response type can be represented by Empty
                return try {
                    @Suppress("UNCHECKED_CAST")
                    Result.success(Empty() as RecommendedProductsResponse)
                } catch (e: ClassCastException) {
                    Result.failure(HttpError.Unknown(ErrorResponse(reason = ErrorReason.NULL_BODY)))
                }
            }

            try {
                Result.success(body)
            } catch (e: Exception) {
                Result.failure(
                    HttpError.Unknown(
                        ErrorResponse(
                            reason = ErrorReason.BAD_BODY,
                            message = response.message()
                        )
                    )
                )
            }
        } catch (e: UnknownHostException) {
            // As in evaluatedSegments, host-resolution errors are kept apart from all other
            // exceptions.
            Result.failure(HttpError.UnknownHost(ErrorResponse(message = e.message)))
        } catch (e: Exception) {
            Result.failure(HttpError.Unknown(ErrorResponse(message = e.message)))
        }
    }
}
