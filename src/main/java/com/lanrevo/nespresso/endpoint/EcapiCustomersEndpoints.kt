/*
 * Describes the customer-account API calls as a closed set of request cases, each holding the
 * values it needs, such as country, channel, an address id or a request payload. Each Endpoint
 * override switches on the concrete case to derive one part of the HTTP request: path, method,
 * query, body and headers. Path, method, query and body use exhaustive when expressions over the
 * sealed hierarchy, so a new case fails to compile until those four handle it. Headers instead
 * falls through an else branch.
 */
package com.lanrevo.nespresso.endpoint

import com.lanrevo.nespresso.Endpoint
import com.lanrevo.nespresso.HTTPRequestMethod
import com.lanrevo.nespresso.model.user.UpdatePersonalInfoRequest
import com.lanrevo.nespresso.model.user.UpdatePreferencesRequest
import com.lanrevo.nespresso.model.user.UpsertAddressRequest
import com.lanrevo.nespresso.util.EcapiChannel
import com.lanrevo.nespresso.util.FrontEnd
import com.lanrevo.nespresso.util.emptyRequestBody
import com.lanrevo.nespresso.util.toRequestBody
import okhttp3.RequestBody

/**
 * Several cases share a path and differ only in method(), so the path alone does not identify the
 * call.
 */
sealed class EcapiCustomersEndpoints : Endpoint {

    data class GetBasicInfo(
        val country: String,
        val channel: EcapiChannel,
    ) : EcapiCustomersEndpoints()

    data class GetPersonalInfo(
        val country: String,
        val channel: EcapiChannel,
    ) : EcapiCustomersEndpoints()

    data class UpdatePersonalInfo(
        val country: String,
        val channel: EcapiChannel,
        val data: UpdatePersonalInfoRequest,
    ) : EcapiCustomersEndpoints()

    data class GetAddresses(
        val country: String,
        val channel: EcapiChannel,
    ) : EcapiCustomersEndpoints()

    data class GetClubStatus(
        val country: String,
        val channel: EcapiChannel,
    ) : EcapiCustomersEndpoints()

    data class GetPreferences(
        val country: String,
        val channel: EcapiChannel,
    ) : EcapiCustomersEndpoints()

    data class UpdatePreferences(
        val country: String,
        val channel: EcapiChannel,
        val data: UpdatePreferencesRequest,
    ) : EcapiCustomersEndpoints()

    data class CreateAddress(
        val country: String,
        val channel: EcapiChannel,
        val data: UpsertAddressRequest,
    ) : EcapiCustomersEndpoints()

    /**
     * addressId selects the address in the path, while data carries the fields sent as the body.
     */
    data class UpdateAddress(
        val country: String,
        val channel: EcapiChannel,
        val addressId: String,
        val data: UpsertAddressRequest,
    ) : EcapiCustomersEndpoints()

    data class DeleteAddress(
        val country: String,
        val channel: EcapiChannel,
        val addressId: String,
    ) : EcapiCustomersEndpoints()

    data class GetCustomerConfig(
        val country: String,
        val channel: EcapiChannel,
    ) : EcapiCustomersEndpoints()

    /**
     * Unlike every other case this one has no channel; country and frontEnd reach the server as
     * query parameters rather than path segments.
     */
    data class GetPKPassForGoogleWallet(
        val country: String,
        val frontEnd: FrontEnd,
    ) : EcapiCustomersEndpoints()

    data class GetCustomerSelections(
        val country: String,
        val channel: EcapiChannel,
    ) : EcapiCustomersEndpoints()

    /**
     * Country and channel are inserted by string interpolation, so the channel segment is
     * EcapiChannel's toString() and both values go in as given. For GetBasicInfo("ch", c) the
     * result is ecapi/customers/v7/ch/<c as text>/me/basic-info. GetPKPassForGoogleWallet is the
     * only case outside the customers v7 tree.
     */
    override fun path(): String = when (this) {
        is GetBasicInfo -> "ecapi/customers/v7/$country/$channel/me/basic-info"
        is GetPersonalInfo -> "ecapi/customers/v7/$country/$channel/me/personal-info"
        is UpdatePersonalInfo -> "ecapi/customers/v7/$country/$channel/me/personal-info"
        is GetAddresses -> "ecapi/customers/v7/$country/$channel/me/addresses"
        is GetClubStatus -> "ecapi/customers/v7/$country/$channel/me/club-status"
        is GetPreferences -> "ecapi/customers/v7/$country/$channel/me/preferences"
        is UpdatePreferences -> "ecapi/customers/v7/$country/$channel/me/preferences"
        is CreateAddress -> "ecapi/customers/v7/$country/$channel/me/addresses"
        is UpdateAddress -> "ecapi/customers/v7/$country/$channel/me/addresses/$addressId"
        is DeleteAddress -> "ecapi/customers/v7/$country/$channel/me/addresses/$addressId"
        is GetCustomerConfig -> "ecapi/customers/v7/$country/$channel/config"
        is GetPKPassForGoogleWallet -> "ecapi/membercard/v2/generate"
        is GetCustomerSelections -> "ecapi/customers/v7/$country/$channel/me/selections"
    }

    /**
     * Reads go out as GET, the three updates as PATCH, address creation as POST and address
     * removal as DELETE. This is what separates the cases that share a path.
     */
    override fun method(): HTTPRequestMethod = when (this) {
        is GetBasicInfo -> HTTPRequestMethod.GET
        is GetPersonalInfo -> HTTPRequestMethod.GET
        is UpdatePersonalInfo -> HTTPRequestMethod.PATCH
        is GetAddresses -> HTTPRequestMethod.GET
        is GetClubStatus -> HTTPRequestMethod.GET
        is GetPreferences -> HTTPRequestMethod.GET
        is UpdatePreferences -> HTTPRequestMethod.PATCH
        is CreateAddress -> HTTPRequestMethod.POST
        is UpdateAddress -> HTTPRequestMethod.PATCH
        is DeleteAddress -> HTTPRequestMethod.DELETE
        is GetCustomerConfig -> HTTPRequestMethod.GET
        is GetPKPassForGoogleWallet -> HTTPRequestMethod.GET
        is GetCustomerSelections -> HTTPRequestMethod.GET
    }

    /**
     * Only the pass case sends parameters: market takes country and frontend takes frontEnd.value.
     * Every other case returns an empty map.
     */
    override fun query(): Map<String, String> = when (this) {
        is GetBasicInfo -> hashMapOf()
        is GetPersonalInfo -> hashMapOf()
        is UpdatePersonalInfo -> hashMapOf()
        is GetAddresses -> mapOf()
        is GetClubStatus -> hashMapOf()
        is GetPreferences -> hashMapOf()
        is UpdatePreferences -> hashMapOf()
        is CreateAddress -> hashMapOf()
        is UpdateAddress -> hashMapOf()
        is GetCustomerConfig -> hashMapOf()
        is DeleteAddress -> hashMapOf()
        is GetPKPassForGoogleWallet -> hashMapOf(
            Pair("market", country),
            Pair("frontend", frontEnd.value),
        )
        is GetCustomerSelections -> hashMapOf()
    }

    /**
     * Only the four cases carrying data serialize it with toRequestBody. All others, DELETE
     * included, send the shared emptyRequestBody.
     */
    override fun body(): RequestBody = when (this) {
        is GetBasicInfo -> emptyRequestBody
        is GetPersonalInfo -> emptyRequestBody
        is UpdatePersonalInfo -> data.toRequestBody()
        is GetAddresses -> emptyRequestBody
        is GetClubStatus -> emptyRequestBody
        is GetPreferences -> emptyRequestBody
        is UpdatePreferences -> data.toRequestBody()
        is CreateAddress -> data.toRequestBody()
        is UpdateAddress -> data.toRequestBody()
        is DeleteAddress -> emptyRequestBody
        is GetCustomerConfig -> emptyRequestBody
        is GetPKPassForGoogleWallet -> emptyRequestBody
        is GetCustomerSelections -> emptyRequestBody
    }

    /**
     * A new map is built on each call, so a caller can add entries to the returned MutableMap
     * without changing what later calls return.
     */
    override fun headers(): MutableMap<String, String> = when (this) {
        is GetPKPassForGoogleWallet -> {
            // The pass request asks for the pass file media type through Accept and sets no
            // Content-Type.
            hashMapOf(
                "Accept" to "application/vnd.apple.pkpass",
            )
        }
        else -> {
            // Every other case gets the JSON Content-Type even when its body is empty, and so does
            // any case added to the hierarchy later.
            hashMapOf(
                "Content-Type" to "application/json;charset=utf-8",
            )
        }
    }

}
