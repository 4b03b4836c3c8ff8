/*
 * Stands in for the IDP registration service with canned results instead of network calls. The two
 * progressive settings calls parse JSON text from MockResponsesProvider through the
 * field-definition deserializer and wrap the outcome in a Result. Account creation and progressive
 * registration return prebuilt results from the provider. Account linking always fails.
 */
package com.lanrevo.nespresso.idp.util

import com.google.gson.GsonBuilder
import com.lanrevo.nespresso.idp.model.auth.Account
import com.lanrevo.nespresso.idp.model.auth.AccountType
import com.lanrevo.nespresso.idp.model.auth.ContactConsent
import com.lanrevo.nespresso.idp.model.auth.Fields
import com.lanrevo.nespresso.idp.model.auth.PrivacyConsent
import com.lanrevo.nespresso.idp.model.auth.ProgRegSettingsResponse
import com.lanrevo.nespresso.idp.model.auth.ProgressiveFieldDefinition
import com.lanrevo.nespresso.idp.model.auth.ProgressiveMembershipSettingsResponse
import com.lanrevo.nespresso.idp.model.auth.RegisterProgressiveResponse
import com.lanrevo.nespresso.idp.model.auth.WebAccountsResponse
import com.lanrevo.nespresso.idp.model.auth.link.LinkAccountResponse
import com.lanrevo.nespresso.idp.register.nativereg.progressive.data.ProgFieldDefinitionDeserializer
import com.lanrevo.nespresso.idp.service.IdpServiceRegister
import com.lanrevo.nespresso.idp.service.factory.IdpServiceFactory
import com.lanrevo.nespresso.response.Empty
import com.lanrevo.nespresso.response.ErrorResponse
import com.lanrevo.nespresso.response.HttpError

import kotlinx.coroutines.delay

/**
 * Implements IdpServiceRegister with fixed results: none of the arguments passed to the
 * implemented calls change what comes back.
 */
internal class IdpServiceRegisterMockImpl(private val serviceFactory: IdpServiceFactory) : IdpServiceRegister {

    override suspend fun createWebAccountProgressive(
        email: String,
        password: String,
        firstName: String,
        lastName: String
    ): Result<WebAccountsResponse?> {
        // The two-second suspension gives callers a visible wait without blocking the thread;
        // cancelling the coroutine during the delay ends the call with CancellationException.
        delay(2000)
        return MockResponsesProvider.getWebAccountResponseHttpError()
    }

    override suspend fun getCustomerFieldsProgressive(): Result<ProgRegSettingsResponse?> {
        val successResp = MockResponsesProvider.provideCustomerFieldsSuccess()
        // setLenient lets Gson accept loosely formed JSON, and the registered deserializer decides
        // how each ProgressiveFieldDefinition entry is built from its JSON.
        val gson = GsonBuilder()
            .setLenient()
            .registerTypeAdapter(
                ProgressiveFieldDefinition::class.java,
                ProgFieldDefinitionDeserializer(),
            )
            .create()
        // Any parse failure, such as malformed JSON or an exception from the deserializer, comes
        // back as Result.failure instead of being thrown.
        return try {
            Result.success(gson.fromJson(successResp, ProgRegSettingsResponse::class.java))
        } catch (ex: Exception) {
            Result.failure(ex)
        }
    }

    override suspend fun getMembershipFieldsProgressive(): Result<ProgressiveMembershipSettingsResponse?> {
        val successResp = MockResponsesProvider.provideMembershipFieldsSuccess()
        // Same Gson setup as getCustomerFieldsProgressive, built again on every call.
        val gson = GsonBuilder()
            .setLenient()
            .registerTypeAdapter(
                ProgressiveFieldDefinition::class.java,
                ProgFieldDefinitionDeserializer(),
            )
            .create()
        return try {
            Result.success(
                gson.fromJson(
                    successResp,
                    ProgressiveMembershipSettingsResponse::class.java,
                ),
            )
        } catch (ex: Exception) {
            Result.failure(ex)
        }
    }

    override suspend fun getCustomerFields(): Result<Fields?> = TODO(
        "Not yet implemented",
    )

    override suspend fun validateRegistration(account: Account, password: String): Result<Empty?> = TODO(
        "Not yet implemented",
    )

    override suspend fun registerProgressive(token: String, contactMeans: List<ContactConsent>, privacyConsents: List<PrivacyConsent>, accountType: AccountType): Result<RegisterProgressiveResponse?> {
        // Ignores the token, consents and account type and returns the provider's prebuilt result.
        return MockResponsesProvider.getRegisterProgressiveErrorResponse()
    }

    override suspend fun linkAccount(
        token: String,
        memberNumber: String,
        postalCode: String
    ): Result<LinkAccountResponse?> {
        // Always fails with HttpError.Unknown, whose ErrorResponse holds a fixed details text,
        // whatever token, member number or postal code is given.
        return Result.failure(HttpError.Unknown(errorDetails = ErrorResponse(details = "Some account link error from server")))
    }
}
