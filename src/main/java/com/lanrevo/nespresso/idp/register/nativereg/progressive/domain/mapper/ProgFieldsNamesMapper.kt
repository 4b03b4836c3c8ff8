/*
 * Holds the field id constants and the lookup tables that the dynamic field mapper keys by
 * definition id to resolve labels, error texts and test tags. An id missing from a table is not an
 * error, because the mapper substitutes 0 or an empty string.
 */
package com.lanrevo.nespresso.idp.register.nativereg.progressive.domain.mapper

import com.lanrevo.nespresso.R

/**
 * Label resource per field id. Both email ids share one label and both password ids share another,
 * and this key set also decides which ids receive a test tag.
 */
internal val stringIds: Map<String, Int> = mapOf(
    ID_FIRSTNAME to R.string.registration_formFields_firstName,
    ID_LASTNAME to R.string.registration_formFields_lastName,
    ID_COMPANY to R.string.registration_formFields_companyName,
    ID_COMPANY_CONTACT to R.string.registration_formFields_contactName,
    ID_EMAIL to R.string.registration_formFields_email,
    ID_EMAIL_COMPANY to R.string.registration_formFields_email,
    ID_PASSWORD to R.string.registration_formFields_password,
    ID_PASSWORD_COMPANY to R.string.registration_formFields_password,
    ID_EMAIL_CONTACT_MEANS to R.string.registration_flags_email,
    ID_SOCIAL_ADVERTISING_CONTACT_MEANS to R.string.registration_flags_socialAdvertising,
    ID_PHONE_CONTACT_MEANS to R.string.registration_flags_phone,
    ID_SMS_CONTACT_MEANS to R.string.registration_flags_sms,
    ID_POST_CONTACT_MEANS to R.string.registration_flags_post,
    ID_MARKET_RESEARCH_PRIVACY_CONSENT to R.string.registration_flags_marketResearchAuthorized,
    ID_DATA_PROFILING_PRIVACY_CONSENT to R.string.registration_flags_dataProfilingAuthorized,
    ID_MEMBER_NUMBER to R.string.registration_formFields_memberNumber,
    ID_POSTAL_CODE to R.string.registration_formFields_postalCode,
)

/**
 * Error resource per text field id. Flag ids have no entry, and the password ids point to the hint
 * text rather than an error text, so both show the same guidance.
 */
internal val errorStringIds: Map<String, Int> = mapOf(
    ID_FIRSTNAME to R.string.registration_formFields_firstNameError,
    ID_LASTNAME to R.string.registration_formFields_lastNameError,
    ID_EMAIL to R.string.registration_formFields_emailError,
    ID_EMAIL_COMPANY to R.string.registration_formFields_emailError,
    ID_PASSWORD to R.string.registration_formFields_passwordHint,
    ID_PASSWORD_COMPANY to R.string.registration_formFields_passwordHint,
    ID_POSTAL_CODE to R.string.registration_formFields_postalCodeError,
    ID_MEMBER_NUMBER to R.string.registration_formFields_memberNumberError,
    ID_COMPANY to R.string.registration_formFields_companyNameError,
    ID_COMPANY_CONTACT to R.string.registration_formFields_contactNameError
)

// Each field id is used as its own test tag
internal val testTagsLabels: Map<String, String> = stringIds.mapValues { it.key }

/**
 * These values must equal the id strings in the deserialized field definitions, since every lookup
 * is an exact map key match.
 */
internal const val ID_FIRSTNAME = "firstName"
internal const val ID_LASTNAME = "lastName"
internal const val ID_COMPANY = "companyName"
internal const val ID_COMPANY_CONTACT = "contactName"
internal const val ID_EMAIL = "email"
internal const val ID_EMAIL_COMPANY = "email_company"
internal const val ID_PASSWORD = "password"
internal const val ID_PASSWORD_COMPANY = "password_company"
/**
 * This id is listed in no table, so it resolves to label 0 and an empty tag while still counting
 * as a password field.
 */
internal const val ID_PASSWORD_CONFIRM = "confirmPassword"
internal const val ID_EMAIL_CONTACT_MEANS = "emailContactMeans"
internal const val ID_SOCIAL_ADVERTISING_CONTACT_MEANS = "socialAdvertisingContactMeans"
internal const val ID_PHONE_CONTACT_MEANS = "phoneContactMeans"
internal const val ID_SMS_CONTACT_MEANS = "smsContactMeans"
internal const val ID_POST_CONTACT_MEANS = "postContactMeans"
internal const val ID_MARKET_RESEARCH_PRIVACY_CONSENT = "marketResearchAuthorized"
internal const val ID_DATA_PROFILING_PRIVACY_CONSENT = "dataProfilingAuthorized"
/**
 * This id is also in no table, so a definition with it would get label 0 and no tag.
 */
internal const val ID_PRIVACY_NOTICE_ENABLED = "privacyNoticeEnabled"
internal const val ID_MEMBER_NUMBER = "memberNumber"
internal const val ID_POSTAL_CODE = "postalCode"
/**
 * Same text as ID_MEMBER_NUMBER, but a distinct constant.
 */
internal const val ERROR_CODE_MEMBER_NUMBER = "memberNumber"
/**
 * Same text as the deserializer's text field tag in the data package.
 */
internal const val TYPE_TEXT_FIELD = "TextFieldDefinition"
