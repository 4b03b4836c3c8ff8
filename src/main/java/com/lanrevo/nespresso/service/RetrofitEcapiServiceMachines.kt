/*
 * Declares the machine calls as Retrofit suspend functions: the user's machines and their info,
 * presence and status; machine profiles with their capabilities and mappings; the last valid
 * configurations; and the start, status and cancel calls shared by every remote function. Each
 * call returns the raw Response, so HTTP errors are values, and only I/O or conversion failures
 * throw.
 */
package com.lanrevo.nespresso.service

import com.lanrevo.nespresso.model.machine.MachineCapability
import com.lanrevo.nespresso.model.machine.MachineMapping
import com.lanrevo.nespresso.model.machine.MachineWithOriginResponse
import com.lanrevo.nespresso.model.machine.RemoteFunctionResponse
import com.lanrevo.nespresso.model.machine.UserMachineInfoResponse
import com.lanrevo.nespresso.model.machine.UserMachinePresenceResponse
import com.lanrevo.nespresso.model.machine.UserMachineProfileResponse
import com.lanrevo.nespresso.model.machine.UserMachineResponse
import com.lanrevo.nespresso.model.machine.UserMachineStatusResponse
import com.lanrevo.nespresso.response.Empty
import okhttp3.RequestBody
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
interface RetrofitEcapiServiceMachines {
    /**
     * One method serves every remote function, so which function starts is carried only in the
     * path, headers, query or body built by the caller; the body is sent without conversion.
     */
    @POST("{path}")
    suspend fun startRemoteFunction(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>,
        @Body body: RequestBody
    ): Response<RemoteFunctionResponse>

    /**
     * The status of any remote function comes through this single GET and is read as the same
     * RemoteFunctionResponse type that the start call returns.
     */
    @GET("{path}")
    suspend fun getRemoteFunctionStatus(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>
    ): Response<RemoteFunctionResponse>

    /**
     * Carries only path and headers, with no query or body; the reply is typed Empty, and a 204 or
     * 205 yields a null body because Retrofit skips conversion for those codes.
     */
    @DELETE("{path}")
    suspend fun cancelRemoteFunction(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>
    ): Response<Empty>

    /**
     * The body is decoded as a list, so the server's answer must be an array of machines rather
     * than a wrapper object.
     */
    @GET("{path}")
    suspend fun getUserMachines(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>
    ): Response<List<UserMachineResponse>>

    @POST("{path}")
    suspend fun createUserMachine(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>,
        @Body body: RequestBody
    ): Response<UserMachineResponse>

    /**
     * Shares its response type with createUserMachine; the two differ only in the HTTP verb and in
     * the path and body the caller supplies.
     */
    @PATCH("{path}")
    suspend fun updateUserMachine(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>,
        @Body body: RequestBody
    ): Response<UserMachineResponse>

    @DELETE("{path}")
    suspend fun deleteUserMachine(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>
    ): Response<Empty>

    @GET("{path}")
    suspend fun getUserMachineInfo(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>
    ): Response<UserMachineInfoResponse>

    @GET("{path}")
    suspend fun getUserMachinePresence(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>
    ): Response<UserMachinePresenceResponse>

    @GET("{path}")
    suspend fun getUserMachineStatus(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>
    ): Response<UserMachineStatusResponse>

    @GET("{path}")
    suspend fun getUserMachineProfile(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>
    ): Response<UserMachineProfileResponse>

    /**
     * Decoded as a bare list of capabilities rather than a wrapper object.
     */
    @GET("{path}")
    suspend fun getUserMachineProfileCapabilities(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>
    ): Response<List<MachineCapability>>

    @GET("{path}")
    suspend fun getUserMachineProfileMappings(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>
    ): Response<List<MachineMapping>>

    /**
     * Decoded as a map with string keys, holding one MachineWithOriginResponse per key.
     */
    @GET("{path}")
    suspend fun getLastValidConfiguration(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>
    ): Response<Map<String, MachineWithOriginResponse>>
}
