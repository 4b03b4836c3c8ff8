/*
 * Request body for progressive registration: language, contact and privacy consents, and an
 * account type that defaults to PRIVATE.
 */
package com.lanrevo.nespresso.idp.model.auth

import com.google.gson.Gson

data class RegisterProgressiveBody(
    val language: String,
    val contactMeans: List<ContactConsent>,
    val privacyConsents: List<PrivacyConsent>,
    val accountType: AccountType = AccountType.PRIVATE
) {
    /**
     * toString returns the Gson JSON of this body, so the defaulted accountType is included in the
     * output.
     */
    override fun toString(): String = Gson().toJson(this)
}
