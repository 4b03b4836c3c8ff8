/*
 * Declares the three suspending network operations of progressive registration, each reporting
 * success or failure through a Kotlin Result.
 */
package com.lanrevo.nespresso.idp.register.nativereg.progressive.domain

import com.lanrevo.nespresso.idp.model.auth.AccountType
import com.lanrevo.nespresso.idp.model.auth.ContactConsent
import com.lanrevo.nespresso.idp.model.auth.PrivacyConsent
import com.lanrevo.nespresso.idp.model.auth.RegisterProgressiveResponse
import com.lanrevo.nespresso.idp.model.auth.WebAccountsResponse
import com.lanrevo.nespresso.idp.model.auth.link.LinkAccountResponse

internal interface ProgRegistrationRepository {

    suspend fun linkAccount(
        token: String,
        memberNumber: String,
        postalCode: String,
    ): Result<LinkAccountResponse>


    /**
     * Unlike the other two calls, this one takes no token, and its parameter order differs from
     * the service call, which the implementation reorders.
     */
    suspend fun createWebAccount(
        primaryInfo: String,
        secondaryInfo: String,
        email: String,
        password: String
    ): Result<WebAccountsResponse>

    /**
     * Sends both consent lists and the account type under the given token.
     */
    suspend fun registerProgressive(
        token: String,
        contactMeans: List<ContactConsent>,
        privacyConsents: List<PrivacyConsent>,
        accountType: AccountType,
    ): Result<RegisterProgressiveResponse>

}
