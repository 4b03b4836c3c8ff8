/*
 * Groups the text field definitions for company and private web accounts.
 */
package com.lanrevo.nespresso.idp.model.auth

data class AccountSettings(
    val companyWebAccountSettings: List<TextFieldDefinition>,
    val privateWebAccountSettings: List<TextFieldDefinition>
)
