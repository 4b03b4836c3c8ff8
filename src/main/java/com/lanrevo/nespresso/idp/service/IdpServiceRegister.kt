/*
 * Declares the registration operations: loading field settings for progressive and full sign-up,
 * registering, linking an existing membership and creating a web account. Each suspends and wraps
 * its outcome in a Result.
 */
package com.lanrevo.nespresso.idp.service

import com.lanrevo.nespresso.idp.model.auth.Account
import com.lanrevo.nespresso.idp.model.auth.AccountType
import com.lanrevo.nespresso.idp.model.auth.ContactConsent
import com.lanrevo.nespresso.idp.model.auth.Fields
import com.lanrevo.nespresso.idp.model.auth.PrivacyConsent
import com.lanrevo.nespresso.idp.model.auth.ProgRegSettingsResponse
import com.lanrevo.nespresso.idp.model.auth.ProgressiveMembershipSettingsResponse
import com.lanrevo.nespresso.idp.model.auth.RegisterProgressiveResponse
import com.lanrevo.nespresso.idp.model.auth.WebAccountsResponse
import com.lanrevo.nespresso.idp.model.auth.link.LinkAccountResponse
import com.lanrevo.nespresso.response.Empty

interface IdpServiceRegister {

    suspend fun getCustomerFieldsProgressive(): Result<ProgRegSettingsResponse>

    suspend fun getMembershipFieldsProgressive(): Result<ProgressiveMembershipSettingsResponse>

    suspend fun getCustomerFields(): Result<Fields>

    /**
     * Takes the consents as lists alongside an account type and a token, so the caller must
     * already hold a token before registering.
     */
    suspend fun registerProgressive(
        token: String,
        contactMeans: List<ContactConsent>,
        privacyConsents: List<PrivacyConsent>,
        accountType: AccountType
    ): Result<RegisterProgressiveResponse>

    suspend fun linkAccount(
        token: String,
        memberNumber: String,
        postalCode: String
    ): Result<LinkAccountResponse>

    suspend fun createWebAccountProgressive(
        email: String,
        password: String,
        firstName: String,
        lastName: String
    ): Result<WebAccountsResponse>

    /**
     * Returns Empty, so success carries no data and only whether the Result failed tells the
     * caller anything.
     */
    suspend fun validateRegistration(account: Account, password: String): Result<Empty>
}
