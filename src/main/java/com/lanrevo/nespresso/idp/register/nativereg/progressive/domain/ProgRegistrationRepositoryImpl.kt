/*
 * Fulfils the repository by forwarding every call unchanged to IdpServiceRegister, with no
 * caching, mapping or error handling of its own.
 */
package com.lanrevo.nespresso.idp.register.nativereg.progressive.domain

import com.lanrevo.nespresso.idp.model.auth.AccountType
import com.lanrevo.nespresso.idp.model.auth.ContactConsent
import com.lanrevo.nespresso.idp.model.auth.PrivacyConsent
import com.lanrevo.nespresso.idp.model.auth.RegisterProgressiveResponse
import com.lanrevo.nespresso.idp.model.auth.WebAccountsResponse
import com.lanrevo.nespresso.idp.model.auth.link.LinkAccountResponse
import com.lanrevo.nespresso.idp.service.IdpServiceRegister

internal class ProgRegistrationRepositoryImpl(
    private val idpService: IdpServiceRegister
) : ProgRegistrationRepository {

    /**
     * The service takes email and password first, so the arguments are reordered here; all four
     * are Strings, so a wrong order would still compile.
     */
    override suspend fun createWebAccount(
        primaryInfo: String, secondaryInfo: String, email: String, password: String
    ) =
        idpService.createWebAccountProgressive(email, password, primaryInfo, secondaryInfo)

    override suspend fun linkAccount(token: String, memberNumber: String, postalCode: String) =
        idpService.linkAccount(token, memberNumber, postalCode)

    /**
     * Expression bodies take their return type from the service call, which must match the Result
     * type the interface declares; named arguments pin each value to its parameter.
     */
    override suspend fun registerProgressive(
        token: String,
        contactMeans: List<ContactConsent>,
        privacyConsents: List<PrivacyConsent>,
        accountType: AccountType
    ) =
        idpService.registerProgressive(
            token = token,
            contactMeans = contactMeans,
            privacyConsents = privacyConsents,
            accountType = accountType
        )
}
