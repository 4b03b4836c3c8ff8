/*
 * Holds whether progressive membership is enabled, with optional member-number and postal-code
 * field definitions.
 */
package com.lanrevo.nespresso.idp.model.auth

data class ProgressiveMembershipSettingsResponse(
    val enabled: Boolean,
    val memberNumber: TextFieldDefinition?,
    val postalCode: TextFieldDefinition?
)
