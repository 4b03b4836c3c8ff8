/*
 * Declares the password-recovery HTTP call as a POST to a caller-supplied, already-encoded path
 * with per-call headers, query and body. The Response wrapper leaves non-2xx statuses for the
 * caller to check.
 */
package com.lanrevo.nespresso.idp.service

import com.lanrevo.nespresso.response.Empty
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface RetrofitIdpServiceUser {

    @POST("{path}")
    suspend fun requestPasswordRecover(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>,
        @Body requestBody: RequestBody
    ): Response<Empty>
}
