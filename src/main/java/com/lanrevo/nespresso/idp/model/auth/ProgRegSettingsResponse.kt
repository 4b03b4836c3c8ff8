/*
 * Combines account settings, contact-means and privacy-consent flag definitions, and a group
 * opt-in switch.
 */
package com.lanrevo.nespresso.idp.model.auth

data class ProgRegSettingsResponse(
        val webAccountSettings: AccountSettings,
        val contactMeans: List<FlagFieldDefinition>,
        val privacyConsents: List<FlagFieldDefinition>,
        val groupOptinsEnabled: Boolean)
