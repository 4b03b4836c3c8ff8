/*
 * Records whether one privacy consent was accepted, its change type and its kind.
 */
package com.lanrevo.nespresso.idp.model.auth

data class PrivacyConsent(
    val accepted: Boolean,
    val changeType: ChangeType,
    val name: PrivacyType
)
