/*
 * Implements the POI lookups by turning each call into an EcapiPoisEndpoints request, sending it
 * through a Retrofit interface and folding every outcome into a Kotlin Result. All three methods
 * follow the same path. Each builds the request from the factory config's country and language
 * plus the caller's arguments, then passes its path, headers and query to the matching Retrofit
 * method. A non-success status, a missing body or a thrown exception becomes an HttpError failure.
 * The only shared state is the lazily built Retrofit service, so the factory's retrofitBuilder
 * must be usable by the first request.
 */
package com.lanrevo.nespresso.service.impl

import com.lanrevo.nespresso.endpoint.EcapiPoisEndpoints
import com.lanrevo.nespresso.mapping.mapHttpError
import com.lanrevo.nespresso.model.pois.DistanceUnit
import com.lanrevo.nespresso.model.pois.Poi
import com.lanrevo.nespresso.model.pois.PoiResponse
import com.lanrevo.nespresso.model.pois.PoiSupportedService
import com.lanrevo.nespresso.model.pois.PoiType
import com.lanrevo.nespresso.response.Empty
import com.lanrevo.nespresso.response.ErrorReason
import com.lanrevo.nespresso.response.ErrorResponse
import com.lanrevo.nespresso.response.HttpError
import com.lanrevo.nespresso.service.EcapiServicePois
import com.lanrevo.nespresso.service.RetrofitEcapiServicePois
import com.lanrevo.nespresso.service.factory.EcapiServiceFactory
import java.net.UnknownHostException

/**
 * Country and language are read from the factory's config on every call rather than cached here,
 * so each request uses whatever the config holds at that moment.
 */
class EcapiServicePoisImpl(
    private val serviceFactory: EcapiServiceFactory
): EcapiServicePois {

    /**
     * Nothing is built until value is first read, so constructing this class does not touch
     * Retrofit. Later calls reuse the same proxy. Kotlin's default lazy is synchronized, so
     * concurrent first calls still create it only once.
     */
    val service: Lazy<RetrofitEcapiServicePois> = lazy {
        serviceFactory.retrofitBuilder.build().create(RetrofitEcapiServicePois::class.java)
    }

    override suspend fun getPoiById(
        poiType: PoiType,
        poiId: String
    ): Result<Poi> {
        // The endpoint object bundles path, headers and query, and the Retrofit method receives
        // them as three separate arguments.
        val getPoiByIdRequest = EcapiPoisEndpoints
            .GetPoiById(serviceFactory.config.country,
                serviceFactory.config.language,
                poiType,
                poiId)

        try {
            val response = service.value.getPoiById(
                getPoiByIdRequest.path(), getPoiByIdRequest.headers(), getPoiByIdRequest.query()
            )

            // Retrofit treats codes 200 to 299 as successful. For example, a 404 that carries an
            // error body goes to mapHttpError, while a 500 without a body yields an Unknown
            // failure whose detail is "no error".
            if(!response.isSuccessful) {
                return if(response.errorBody() != null) {
                    Result.failure(response.mapHttpError())
                }else {
                    Result.failure(HttpError.Unknown(ErrorResponse(detail = "no error")))
                }
            }

            // A missing body is only accepted when the expected type is Empty
            val body = response.body() ?: return try {
                // If Empty is not a Poi, the cast throws and the caller receives an Unknown
                // failure tagged NULL_BODY instead of an exception.
                Result.success(Empty() as Poi)
            } catch (e: ClassCastException) {
                Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.NULL_BODY)))
            }

            return try {
                Result.success(body)
            } catch (e: Exception) {
                Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.BAD_BODY, response.message())))
            }
        } catch (e: UnknownHostException) {
            return Result.failure(
                HttpError.UnknownHost(
                    ErrorResponse(detail = e.message)
                )
            )
        } catch (e: Exception) {
            // Any other throw from the call, such as a timeout or a converter error while the body
            // is parsed, ends here with the exception's message as the detail.
            return Result.failure(
                HttpError.Unknown(
                    ErrorResponse(detail = e.message)
                )
            )
        }
    }

    /**
     * Follows the same flow as getPoiById. The address and pupGroupId go into the endpoint, and a
     * null supportedService is passed on unchanged.
     */
    override suspend fun getPoisByAddress(
        poiType: PoiType,
        rangeInMeters: Int,
        distanceUnit: DistanceUnit,
        maxResults: Int,
        address: String,
        supportedService: PoiSupportedService?,
        pupGroupId: String
    ): Result<PoiResponse> {
        val getPoisByAddressRequest = EcapiPoisEndpoints
            .GetPoisByAddress(serviceFactory.config.country,
                serviceFactory.config.language,
                poiType,
                rangeInMeters,
                distanceUnit,
                maxResults,
                address,
                supportedService,
                pupGroupId)

        try {
            // The result type is the PoiResponse wrapper, unlike getPoisByCoordinates, which
            // returns a bare list.
            val response = service.value.getPoisByAddress(
                getPoisByAddressRequest.path(), getPoisByAddressRequest.headers(), getPoisByAddressRequest.query()
            )

            if(!response.isSuccessful) {
                return if(response.errorBody() != null) {
                    Result.failure(response.mapHttpError())
                }else {
                    Result.failure(HttpError.Unknown(ErrorResponse(detail = "no error")))
                }
            }

            // A missing body is only accepted when the expected type is Empty
            val body = response.body() ?: return try {
                Result.success(Empty() as PoiResponse)
            } catch (e: ClassCastException) {
                Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.NULL_BODY)))
            }

            return try {
                Result.success(body)
            } catch (e: Exception) {
                Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.BAD_BODY, response.message())))
            }
        } catch (e: UnknownHostException) {
            return Result.failure(
                HttpError.UnknownHost(
                    ErrorResponse(detail = e.message)
                )
            )
        } catch (e: Exception) {
            return Result.failure(
                HttpError.Unknown(
                    ErrorResponse(detail = e.message)
                )
            )
        }
    }

    /**
     * Longitude comes before latitude both in these parameters and in the endpoint constructor, so
     * callers must keep that order.
     */
    override suspend fun getPoisByCoordinates(
        poiType: PoiType,
        rangeInMeters: Int,
        distanceUnit: DistanceUnit,
        maxResults: Int,
        longitude: Double,
        latitude: Double,
        supportedService: PoiSupportedService?
    ): Result<List<Poi>> {
        val getPoisByCoordinatesRequest = EcapiPoisEndpoints
            .GetPoisByCoordinates(serviceFactory.config.country,
                serviceFactory.config.language,
                poiType,
                rangeInMeters,
                distanceUnit,
                maxResults,
                longitude,
                latitude,
                supportedService)

        try {
            val response = service.value.getPoisByCoordinates(
                getPoisByCoordinatesRequest.path(), getPoisByCoordinatesRequest.headers(), getPoisByCoordinatesRequest.query()
            )

            if(!response.isSuccessful) {
                return if(response.errorBody() != null) {
                    Result.failure(response.mapHttpError())
                }else {
                    Result.failure(HttpError.Unknown(ErrorResponse(detail = "no error")))
                }
            }

            // A missing body is only accepted when the expected type is Empty
            val body = response.body() ?: return try {
                // Because of type erasure, this cast is checked only against List at runtime. It
                // therefore succeeds only if Empty is a List, and any other case falls to
                // NULL_BODY.
                @Suppress("UNCHECKED_CAST")
                Result.success(Empty() as List<Poi>)
            } catch (e: ClassCastException) {
                Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.NULL_BODY)))
            }

            return try {
                Result.success(body)
            } catch (e: Exception) {
                Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.BAD_BODY, response.message())))
            }
        } catch (e: UnknownHostException) {
            return Result.failure(
                HttpError.UnknownHost(
                    ErrorResponse(detail = e.message)
                )
            )
        } catch (e: Exception) {
            return Result.failure(
                HttpError.Unknown(
                    ErrorResponse(detail = e.message)
                )
            )
        }
    }
}
