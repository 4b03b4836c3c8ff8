/*
 * Describes four registration HTTP calls as subclasses of one sealed class. Each overridden
 * Endpoint method switches on the subclass to supply that call's path, HTTP method, query, body
 * and headers. PerformRegistration and ValidateRegistration put their data in a JSON body built by
 * buildRequestBody through RegisterBody. CustomerFields and CreateCustomer carry country and
 * channel in the path instead.
 */
package com.lanrevo.nespresso.idp.register.nativereg.standard.data

import com.lanrevo.nespresso.Endpoint
import com.lanrevo.nespresso.HTTPRequestMethod
import com.lanrevo.nespresso.idp.model.auth.Account
import com.lanrevo.nespresso.idp.util.IdpChannel
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

internal sealed class EcapiRegistrationEndpoints : Endpoint {
    data class PerformRegistration(
        val account: Account,
        val password: String,
        val country: String,
        val channel: IdpChannel
    ) : EcapiRegistrationEndpoints()

    data class ValidateRegistration(
        val account: Account,
        val password: String,
        val country: String,
        val channel: IdpChannel
    ) : EcapiRegistrationEndpoints()

    data class CustomerFields(
        val country: String,
        val language: String,
        val channel: IdpChannel
    ) : EcapiRegistrationEndpoints()

    data class CreateCustomer(
        val country: String,
        val channel: IdpChannel
    ) : EcapiRegistrationEndpoints()

    override fun path(): String {
        /**
         * The when is an expression over a sealed class, so adding a subclass stops compilation
         * here and in the other overrides until it is handled. The registration paths ignore
         * country and channel, which travel in the body. For example, CustomerFields with country
         * "CH" gives "ecapi/stores/v5/CH/" followed by channel.value and "/customer/fields".
         */
        return when (this) {
            is PerformRegistration -> "ecapi/identityprovider/v1" + "/web-accounts"
            is ValidateRegistration -> "ecapi/identityprovider/v1" + "/web-accounts/validate"
            is CustomerFields -> "ecapi/stores/v5/" + country + "/" + channel.value + "/customer/fields"
            is CreateCustomer -> "ecapi/customers/v7/" + country + "/" + channel.value
        }
    }

    override fun method(): HTTPRequestMethod {
        return when (this) {
            is PerformRegistration -> HTTPRequestMethod.PUT
            is ValidateRegistration -> HTTPRequestMethod.POST
            is CustomerFields -> HTTPRequestMethod.GET
            is CreateCustomer -> HTTPRequestMethod.POST
        }
    }

    override fun query(): Map<String, String> {
        // Only CustomerFields sends query parameters: language comes from the instance, while
        // frontend and usage are fixed for every request.
        return when (this) {
            is CustomerFields -> mapOf(
                "language" to language,
                "frontend" to "AndroidApp",
                "usage" to "REGISTRATION"
            )

            is PerformRegistration -> emptyMap()
            is ValidateRegistration -> emptyMap()
            is CreateCustomer -> emptyMap()
        }
    }

    override fun body(): RequestBody {
        // The return type is non-null, so CustomerFields and CreateCustomer return an empty JSON
        // body rather than none, even though CustomerFields uses GET.
        return when (this) {
            is PerformRegistration -> buildRequestBody(account, password, country, channel)
            is ValidateRegistration -> buildRequestBody(account, password, country, channel)
            is CustomerFields -> "".toRequestBody("application/json".toMediaTypeOrNull())
            is CreateCustomer -> "".toRequestBody("application/json".toMediaTypeOrNull())
        }
    }

    override fun headers(): Map<String, String> {
        // Every subclass sends the same content type, whatever its body.
        return hashMapOf("Content-Type" to "application/json;charset=utf-8")
    }

    fun buildRequestBody(
        account: Account,
        password: String,
        country: String,
        channel: IdpChannel
    ): RequestBody {
        // The body writes channel.toString() while path() uses channel.value, so the two need not
        // be the same text; country is sent under the name market.
        val json: String = RegisterBody(
            email = account.email,
            firstName = account.firstName,
            lastName = account.lastName,
            password = password,
            market = country,
            channel = channel.toString()
        ).toString()
        return json.toRequestBody("application/json".toMediaTypeOrNull())
    }
}
