/*
 * Holds a progressive registration result: member number, language, contact means, privacy
 * consents and whether activation is required.
 */
package com.lanrevo.nespresso.idp.model.auth

data class RegisterProgressiveResponse(
    val activationRequired: Boolean,
    val contactMeans: List<String>,
    val language: String,
    val memberNumber: String,
    val privacyConsents: List<String>
)
