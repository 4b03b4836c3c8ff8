/*
 * Records whether consent for one contact channel is accepted and how it changed.
 */
package com.lanrevo.nespresso.idp.model.auth

data class ContactConsent(
    val accepted: Boolean,
    val changeType: ChangeType,
    val name: ContactType
)
