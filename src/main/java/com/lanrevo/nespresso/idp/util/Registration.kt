/*
 * Groups string keys, each prefixed "Registration_", with a sealed set of analytics events for
 * registration. The events are a submit success, a submit failure and a screen view. The success
 * carries an optional member number and the accepted contact preferences, and the failure carries
 * a nullable error code and name. Internal visibility keeps the constants inside this module.
 */
package com.lanrevo.nespresso.idp.util

object Registration {
    internal const val IDP_NAVIGATION_TITLE = "Registration_navigationTitle";
    internal const val IDP_VALIDATION_ERROR_BANNER = "Registration_validationErrorBanner"
    internal const val IDP_VALIDATION_ERROR_CONTENT = "Registration_validationErrorContent"
    internal const val IDP_ACCOUNT_TYPE = "Registration_accountType"
    internal const val IDP_ACCOUNT_TYPE_SELECTOR = "Registration_accountTypeSelector"
    internal const val IDP_BACK_BUTTON = "Registration_navigationTitle"
    internal const val IDP_FORM_TITLE = "Registration_formTitle"
    internal const val IDP_FORM_SUBTITLE = "Registration_formSubtitle"
    internal const val IDP_STAY_IN_TOUCH_SECTION = "Registration_stayInTouchSection"
    internal const val IDP_PERSONALIZED_ADS_SECTION = "Registration_personalizedAdsSection"
    internal const val IDP_CUSTOMER_SELECTION_COMPANY = "Registration_customerSelectionCompany"
    internal const val IDP_CUSTOMER_SELECTION_PERSONAL = "Registration_customerSelectionPersonal"
    internal const val IDP_FIELD_ = "Registration_field"
    internal const val IDP_INPUT_ = "Registration_input"
    internal const val IDP_DATA_PROTECTION_CHECKBOX = "Registration_dataProtectionCheckbox"
    internal const val IDP_CREATE_ACCOUNT_BUTTON = "Registration_createAccountButton"
    internal const val IDP_SUBMIT_SECTION = "Registration_submitSection"

    /**
     * Because the interface is sealed, a when over these events can be exhaustive without an else
     * branch, and adding a subtype makes such expressions stop compiling until the new case is
     * handled.
     */
    sealed interface IdpAnalyticEvent {
        /**
         * memberNumber defaults to null and may be omitted, but the contact preferences must
         * always be given, even as an empty list.
         */
        data class ProgRegSubmitSuccess(
            val memberNumber: String? = null,
            val acceptedContactPreferences: List<String>
        ) : IdpAnalyticEvent


        data class ProgressiveRegistrationSubmitFailure(
            val errorCode: String?,
            val errorName: String?
        ) : IdpAnalyticEvent

        /**
         * As a data object it is a single instance with value equality and a readable toString.
         */
        data object ViewScreen : IdpAnalyticEvent
    }
}
