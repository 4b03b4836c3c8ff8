/*
 * Declares the customer calls as Retrofit suspend functions returning the raw Response: addresses,
 * basic and personal info, preferences, club status, selections, customer configuration and the
 * getPKPassForGoogleWallet download. Reads are GETs with headers and a query map, writes send a
 * ready-made RequestBody through POST or PATCH, and the delete sends only path and headers. A
 * non-2xx status comes back as a Response with a null body() and the error in errorBody(), not as
 * an exception.
 */
package com.lanrevo.nespresso.service

import com.lanrevo.nespresso.model.customers.CustomerConfigResponse
import com.lanrevo.nespresso.model.customers.CustomerSelectionResponse
import com.lanrevo.nespresso.model.user.Address
import com.lanrevo.nespresso.model.user.AddressesResponse
import com.lanrevo.nespresso.model.user.BasicInfoResponse
import com.lanrevo.nespresso.model.user.ClubStatusResponse
import com.lanrevo.nespresso.model.user.PersonalInfoResponse
import com.lanrevo.nespresso.model.user.PreferencesResponse
import com.lanrevo.nespresso.response.Empty
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * Every call takes its path, headers and query (or body) from its endpoint description at call time.
 */
interface RetrofitEcapiServiceCustomers {
    /**
     * The RequestBody is sent as it is, with no converter, so its media type and bytes are
     * whatever the caller built.
     */
    @POST("{path}")
    suspend fun createAddress(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @Body body: RequestBody
    ): Response<Address>

    /**
     * No query map here, so the request carries only path and headers; a 204 or 205 reply comes
     * back with a null body, because Retrofit skips conversion for those codes.
     */
    @DELETE("{path}")
    suspend fun deleteAddress(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>
    ): Response<Empty>

    @GET("{path}")
    suspend fun getAddresses(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>
    ): Response<AddressesResponse>

    @GET("{path}")
    suspend fun getBasicInfo(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>
    ): Response<BasicInfoResponse>

    @GET("{path}")
    suspend fun getClubStatus(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>
    ): Response<ClubStatusResponse>

    @GET("{path}")
    suspend fun getCustomerConfig(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>
    ): Response<CustomerConfigResponse>

    @GET("{path}")
    suspend fun getCustomerSelections(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>
    ): Response<CustomerSelectionResponse>

    @GET("{path}")
    suspend fun getPKPassForGoogleWallet(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>
    ): Response<ResponseBody>

    @GET("{path}")
    suspend fun getPersonalInfo(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>
    ): Response<PersonalInfoResponse>

    @GET("{path}")
    suspend fun getPreferences(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>
    ): Response<PreferencesResponse>

    /**
     * Like createAddress, this call takes no query map, so anything the server needs beyond the
     * body must already be in the path.
     */
    @PATCH("{path}")
    suspend fun updateAddress(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @Body body: RequestBody
    ): Response<Address>

    /**
     * Shares its response type with getPersonalInfo.
     */
    @PATCH("{path}")
    suspend fun updatePersonalInfo(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @Body body: RequestBody
    ): Response<PersonalInfoResponse>

    /**
     * Answers with the same type as getPreferences, so one model serves both reading and writing.
     */
    @PATCH("{path}")
    suspend fun updatePreferences(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @Body body: RequestBody
    ): Response<PreferencesResponse>
}
