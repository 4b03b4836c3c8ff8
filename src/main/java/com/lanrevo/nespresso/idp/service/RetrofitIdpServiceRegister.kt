/*
 * Declares the registration HTTP calls for Retrofit, following the same pattern as the auth calls.
 * One {path} template is filled per call with an already-encoded relative path, plus per-call
 * headers and query maps. The three GET calls fetch field settings and send no body, while the
 * POST and PUT calls carry a prebuilt RequestBody. Responses are wrapped in Response, so HTTP
 * errors arrive as status codes rather than exceptions.
 */
package com.lanrevo.nespresso.idp.service

import com.lanrevo.nespresso.idp.model.auth.Fields
import com.lanrevo.nespresso.idp.model.auth.ProgRegSettingsResponse
import com.lanrevo.nespresso.idp.model.auth.ProgressiveMembershipSettingsResponse
import com.lanrevo.nespresso.idp.model.auth.RegisterProgressiveResponse
import com.lanrevo.nespresso.idp.model.auth.WebAccountsResponse
import com.lanrevo.nespresso.idp.model.auth.link.LinkAccountResponse
import com.lanrevo.nespresso.response.Empty
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface RetrofitIdpServiceRegister {

    @GET("{path}")
    suspend fun getCustomerFieldsProgressive(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>,
    ): Response<ProgRegSettingsResponse>

    @GET("{path}")
    suspend fun getMembershipFieldsProgressive(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>,
    ): Response<ProgressiveMembershipSettingsResponse>

    @GET("{path}")
    suspend fun getCustomerFields(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>,
    ): Response<Fields>

    @POST("{path}")
    suspend fun registerProgressive(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>,
        @Body requestBody: RequestBody
    ): Response<RegisterProgressiveResponse>

    @POST("{path}")
    suspend fun linkAccount(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>,
        @Body requestBody: RequestBody
    ): Response<LinkAccountResponse>

    /**
     * A PUT with a body whose response is parsed as WebAccountsResponse, the type that
     * createWebAccountProgressive in IdpServiceRegister returns.
     */
    @PUT("{path}")
    suspend fun getAccessTokenProgressive(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>,
        @Body requestBody: RequestBody
    ): Response<WebAccountsResponse>

    /**
     * The response type is Empty, so the status code is what tells success from failure.
     */
    @POST("{path}")
    suspend fun validateRegistration(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>,
        @Body requestBody: RequestBody
    ): Response<Empty>
}
