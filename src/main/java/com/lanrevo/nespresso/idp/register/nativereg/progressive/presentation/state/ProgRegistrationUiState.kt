/*
 * Holds the immutable screen state for progressive registration and derives new copies of it as
 * the user types, toggles flags and leaves fields. Each edit goes through updateField and each
 * validation through validateField, and both return a new copy, so callers must replace their held
 * state with the result. isCompanyWebAccount picks whether companyFields or customerFields is the
 * active text list, and getTextFieldValue, updateField and validateField all read from that same
 * list. commMeans and consents turn the flag fields into the contact and privacy models when read.
 */
package com.lanrevo.nespresso.idp.register.nativereg.progressive.presentation.state

import androidx.compose.ui.text.input.TextFieldValue
import com.lanrevo.nespresso.idp.model.auth.ChangeType
import com.lanrevo.nespresso.idp.model.auth.ContactConsent
import com.lanrevo.nespresso.idp.model.auth.ContactType
import com.lanrevo.nespresso.idp.model.auth.PrivacyConsent
import com.lanrevo.nespresso.idp.model.auth.PrivacyType
import com.lanrevo.nespresso.idp.register.nativereg.common.FieldsValidator

/**
 * isCompanyWebAccount has no default of its own and takes the value of
 * isDefaultToPersInfoOnlyInProgressiveProfiling unless it is passed explicitly.
 */
data class ProgRegistrationUiState(
    val isLoading: Boolean = false,
    val errors: List<String>? = null,
    val customerFields: List<ProgressiveDynamicFieldState.TextFieldState>? = null,
    val companyFields: List<ProgressiveDynamicFieldState.TextFieldState>? = null,
    val communicationMeans: List<ProgressiveDynamicFieldState.FlagFieldState>? = null,
    val consentFields: List<ProgressiveDynamicFieldState.FlagFieldState>? = null,
    // - Membership fields
    val isMembershipEnabled: Boolean = false,
    val isMembershipChecked: Boolean = false,
    val membershipNumberField: ProgressiveDynamicFieldState.TextFieldState? = null,
    val membershipPostalCodeField: ProgressiveDynamicFieldState.TextFieldState? = null,
    // - Data protection policy checkbox
    val isDataProtectionPolicyCheckboxDisplayed: Boolean = true,
    val isDataProtectionPolicyCheckboxChecked: Boolean = false,
    val isDataProtectionPolicyCheckboxError: Boolean = false,
    // - Static elements
    val termsUrl: String? = null,
    val isRegistrationSuccessful: Boolean = false,
    val isDefaultToPersInfoOnlyInProgressiveProfiling: Boolean,
    val isCompanyWebAccount: Boolean = isDefaultToPersInfoOnlyInProgressiveProfiling,
) {
    val commMeans: List<ContactConsent>
        get() = communicationMeans?.map { field ->

            val state = field.selected
            // A field marked implicit is reported as an implicit change, and every other field as
            // an explicit one.
            val changeType = if(field.implicit) ChangeType.IMPLICIT else ChangeType.EXPLICIT
            // Any id not listed here, such as a typo, becomes ContactType.Undefined and is still
            // sent rather than dropped.
            val contactType = when(field.definition.id) {
                "emailContactMeans" -> ContactType.Email
                "postContactMeans" -> ContactType.Post
                "smsContactMeans" -> ContactType.Sms
                "socialAdvertisingContactMeans" -> ContactType.SocialAdvertising
                "phoneContactMeans" -> ContactType.Phone
                else -> ContactType.Undefined
            }

            // When communicationMeans is null, the result is an empty list rather than null.
            ContactConsent(accepted = state, changeType = changeType, name = contactType, )

        } ?: emptyList()

    val consents: List<PrivacyConsent>
        get() = buildList {
            // When consentFields is null, nothing is added and the list comes back empty.
            consentFields?.forEach { field ->

                if( field.definition.id != "privacyNoticeEnabled") {
                    // The privacyNoticeEnabled flag is left out of the list. Only
                    // marketResearchAuthorized and dataProfilingAuthorized get a named type, and
                    // any other id maps to PrivacyType.Undefined.
                    add(
                    PrivacyConsent(
                        accepted = field.selected,
                        changeType = if(field.implicit) ChangeType.IMPLICIT else ChangeType.EXPLICIT,
                        name = when(field.definition.id) {
                            "marketResearchAuthorized" -> PrivacyType.MarketResearch
                            "dataProfilingAuthorized" -> PrivacyType.DataProfiling
                            else -> PrivacyType.Undefined
                        }
                    )
                )
                }
            }
        }


    /**
     * Returns an empty string when no field matches or when the matching field has no input value.
     */
    fun getTextFieldValue(fieldId: String): String {
        // The membership ids are checked first, so a customer or company field with the id
        // "postalCode" is never read here.
        return when (fieldId) {
            "memberNumber" -> membershipNumberField
            "postalCode" -> membershipPostalCodeField
            else -> (if (isCompanyWebAccount) companyFields else customerFields)
                ?.firstOrNull { it.definition.id == fieldId }
        }?.inputValue?.text ?: ""
    }

    fun updateField(
        oldState: ProgressiveDynamicFieldState,
        newTextValue: TextFieldValue? = null,
        newFlagValue: Boolean? = null,
    ): ProgRegistrationUiState {
        // Any other mix of state and value, such as a text field with only newFlagValue set,
        // returns this unchanged.
        return when {
            oldState is ProgressiveDynamicFieldState.TextFieldState && newTextValue != null -> {
                // The membership fields are matched by equality with the whole old state, not by
                // id.
                when (oldState) {
                    membershipNumberField -> copy(membershipNumberField = oldState.update(newTextValue))
                    membershipPostalCodeField -> copy(
                        membershipPostalCodeField = oldState.update(
                            newTextValue
                        )
                    )
                    else -> {
                        (if (isCompanyWebAccount) companyFields else customerFields)?.let { fields ->
                            val updatedFields = fields.map { field ->
                                if (field.definition.id == oldState.definition.id) {
                                    val updatedTextValue =
                                        if (isCompanyWebAccount) {
                                            if(field.definition.id == "email_company") {
                                                newTextValue.trimTextFieldValue() }
                                            else newTextValue
                                        }else {
                                            if(field.definition.id == "email") newTextValue.trimTextFieldValue()
                                            else newTextValue
                                        }

                                    field.update(
                                        updatedTextValue
                                    )
                                }
                                else field
                            }
                            // When the active list is null, the expression returns this unchanged.
                            if(isCompanyWebAccount) copy(companyFields = updatedFields) else copy(customerFields = updatedFields)
                        } ?: this
                    }
                }


            }
            // The flag is looked up in both flag lists by equality. Each match is replaced by
            // oldState updated with the new value, so a list that does not hold the field keeps
            // its own contents.
            oldState is ProgressiveDynamicFieldState.FlagFieldState && newFlagValue != null -> {
                val updatedConsentFields = consentFields?.map { field ->
                    if(field == oldState)  oldState.update(
                        newValue = newFlagValue
                    )else field
                }
                val updatedCommunicationMeans = communicationMeans?.map { field ->
                    if(field == oldState)  oldState.update(
                        newValue = newFlagValue
                    )else field
                }
                copy(
                    communicationMeans = updatedCommunicationMeans,
                    consentFields = updatedConsentFields
                )
            }
            else -> this
        }
    }

    /**
     * Text fields are matched by definition id, while a flag field is returned unchanged because
     * flags are never validated here.
     */
    fun validateField(
        fieldState: ProgressiveDynamicFieldState,
        fieldsValidator: FieldsValidator
    ): ProgRegistrationUiState {
        return if(fieldState is ProgressiveDynamicFieldState.TextFieldState) {
            when(fieldState.definition.id) {
                // When the membership fields are null, these branches compare against null, and
                // the membership fields are checked before the customer or company fields.
                membershipNumberField?.definition?.id ->
                    if(this.isMembershipChecked)
                        // Membership fields are validated only while the membership box is
                        // checked. When it is unchecked, any shown error is cleared instead, so an
                        // old error does not stay on screen.
                        copy(membershipNumberField = membershipNumberField?.validate(fieldsValidator))
                    else copy(membershipNumberField = membershipNumberField?.copy(isError = false))
                membershipPostalCodeField?.definition?.id ->
                    if(this.isMembershipChecked)
                        copy(membershipPostalCodeField = membershipPostalCodeField?.validate(fieldsValidator))
                    else copy(membershipPostalCodeField = membershipPostalCodeField?.copy(isError = false))
                else -> {
                    // Only the active list is validated, and a null list stays null.
                    if(isCompanyWebAccount)
                        copy(companyFields = companyFields?.map { field ->
                            if (field.definition.id == fieldState.definition.id)
                                field.validate(fieldsValidator)
                            else field
                        })
                    else
                        copy(customerFields = customerFields?.map { field ->
                            if (field.definition.id == fieldState.definition.id)
                                field.validate(fieldsValidator)
                            else field
                        })

                }
            }
        } else this
    }
}

// Rebuilds the value with trimmed text, keeping the selection and dropping the composition.
internal fun TextFieldValue.trimTextFieldValue(): TextFieldValue {
    return TextFieldValue(text = this.text.trim(), selection = this.selection)
}
