/*
 * Pairs a consent kind with an accepted flag and ChangeType, all required.
 */
package com.lanrevo.nespresso.model.user

data class PrivacyConsentRequest(
    val name: PrivacyConsent,
    val accepted: Boolean,
    val changeType: ChangeType
)
