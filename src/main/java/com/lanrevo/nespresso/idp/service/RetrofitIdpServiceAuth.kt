/*
 * Declares the raw HTTP calls behind sign-in and account upkeep for Retrofit to implement. Every
 * endpoint uses the single template {path}, so the caller passes the whole relative path on each
 * call, along with headers and query parameters. Bodies are prebuilt RequestBody objects, which
 * leaves encoding and content type to the caller. Results come back as Response, so a non-2xx
 * status does not throw; callers must check isSuccessful and allow for a null body.
 */
package com.lanrevo.nespresso.idp.service

import com.lanrevo.nespresso.idp.model.auth.AccessToken
import com.lanrevo.nespresso.idp.model.auth.AuthToken
import com.lanrevo.nespresso.idp.model.auth.AuthorizationCode
import com.lanrevo.nespresso.response.Empty
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.HeaderMap
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface RetrofitIdpServiceAuth {

    /**
     * Because encoded = true, slashes in path are kept as given. For example, v1/token reaches the
     * server as two segments rather than as v1%2Ftoken.
     */
    @POST("{path}")
    suspend fun requestToken(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>,
        @Body requestBody: RequestBody
    ): Response<AuthToken>

    @POST("{path}")
    suspend fun requestAuthorizationCode(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>,
        @Body requestBody: RequestBody
    ): Response<AuthorizationCode>

    @POST("{path}")
    suspend fun requestAccessToken(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>,
        @Body requestBody: RequestBody
    ): Response<AccessToken>

    @POST("{path}")
    suspend fun refreshAccessToken(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>,
        @Body requestBody: RequestBody
    ): Response<AccessToken>

    /**
     * This is a DELETE with neither a query map nor a body, so whatever identifies the token must
     * go in the path or headers.
     */
    @DELETE("{path}")
    suspend fun revokeRefreshToken(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>
    ): Response<Empty>

    /**
     * Uses POST, not DELETE, so the call can carry a body and a query map.
     */
    @POST("{path}")
    suspend fun deleteUser(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>,
        @Body requestBody: RequestBody
    ): Response<Empty>

    @POST("{path}")
    suspend fun updatePassword(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>,
        @Body requestBody: RequestBody
    ): Response<Empty>

    /**
     * updateEmail uses PUT and updateUserName uses PATCH. Both return Empty, so only the status
     * code and headers carry the outcome.
     */
    @PUT("{path}")
    suspend fun updateEmail(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>,
        @Body requestBody: RequestBody
    ): Response<Empty>

    @PATCH("{path}")
    suspend fun updateUserName(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>,
        @Body requestBody: RequestBody
    ): Response<Empty>
}
