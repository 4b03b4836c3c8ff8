/*
 * Carries four lists of field definitions: text fields for private and for company web accounts,
 * and flag fields for contact means and privacy consents.
 */
package com.lanrevo.nespresso.idp.register.nativereg.progressive.domain.model

import com.lanrevo.nespresso.idp.model.auth.FlagFieldDefinition
import com.lanrevo.nespresso.idp.model.auth.TextFieldDefinition

data class WebAccountFieldsBundle(
    val privateWebAccountSettings: List<TextFieldDefinition>,
    val companyWebAccountSettings: List<TextFieldDefinition>,
    val contactMeans: List<FlagFieldDefinition>,
    val privacyConsents: List<FlagFieldDefinition>
)
