/*
 * Declares the content calls as Retrofit suspend functions that return the whole Response, so an
 * HTTP error status arrives as a Response value rather than an exception, and only I/O or
 * body-conversion failures throw. Each call is a GET whose full relative path is supplied by the
 * caller.
 */
package com.lanrevo.nespresso.service

import com.lanrevo.nespresso.model.cms.ContentResponse
import com.lanrevo.nespresso.model.cms.EasyOrderCancellationFeedbackBenefits
import com.lanrevo.nespresso.model.cms.EasyOrderCancellationFeedbackReasons
import com.lanrevo.nespresso.model.cms.LegalConsentResponse
import com.lanrevo.nespresso.model.cms.LockedAccountContentMessage
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * Every call takes its path, headers and query (or body) from its endpoint description at call time.
 */
interface RetrofitEcapiServiceCms {
    /**
     * encoded = true inserts the path without percent-encoding, so its slashes stay path
     * separators and any escaping must already have been done by the caller.
     */
    @GET("{path}")
    suspend fun getContentById(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>
    ): Response<ContentResponse>

    @GET("{path}")
    suspend fun getEasyOrderCancellationFeedbackBenefits(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>
    ): Response<EasyOrderCancellationFeedbackBenefits>

    @GET("{path}")
    suspend fun getEasyOrderCancellationFeedbackReasons(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>
    ): Response<EasyOrderCancellationFeedbackReasons>

    /**
     * Retrofit percent-encodes the query map's keys and values, since the map is not marked
     * encoded, unlike the path.
     */
    @GET("{path}")
    suspend fun getLegalConsents(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>
    ): Response<LegalConsentResponse>

    @GET("{path}")
    suspend fun getLockedAccountPayload(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>
    ): Response<LockedAccountContentMessage>
}
