/*
 * Declares a single Retrofit GET for stocks, whose body is decoded as a list of Stock and returned
 * inside the raw Response.
 */
package com.lanrevo.nespresso.service

import com.lanrevo.nespresso.model.stock.Stock
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * Every call takes its path, headers and query (or body) from its endpoint description at call time.
 */
interface RetrofitEcapiServiceStocks {
    @GET("{path}")
    suspend fun getStocks(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>
    ): Response<List<Stock>>
}
