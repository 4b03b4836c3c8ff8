/*
 * Declares two Retrofit POST calls, for evaluated segments and recommended products, and each
 * sends a ready-made RequestBody along with headers and a query map.
 */
package com.lanrevo.nespresso.service

import com.lanrevo.nespresso.model.promotions.EvaluatedSegmentsResponse
import com.lanrevo.nespresso.model.promotions.RecommendedProductsResponse
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * Every call takes its path, headers and query (or body) from its endpoint description at call time.
 */
interface RetrofitEcapiServicePromotions {
    /**
     * Both calls put the query map on the URL and send the body unconverted, so the request
     * parameters may be split between the two.
     */
    @POST("{path}")
    suspend fun evaluatedSegments(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>,
        @Body body: RequestBody
    ): Response<EvaluatedSegmentsResponse>

    @POST("{path}")
    suspend fun recommendedProducts(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>,
        @Body body: RequestBody
    ): Response<RecommendedProductsResponse>
}
