/*
 * Supplies a fixed set of progressive registration screen states for Compose previews. The public
 * create…Field functions set the id, label resource, length limit and validation pattern for one
 * text field each, and pass them to the private createTextField, which builds the definition and
 * the field state around them. createFlagField does the same for checkbox-style flags, and the six
 * flag properties are built once per provider instance and shared by every state that lists them.
 * The values getter puts these pieces together into nine ProgRegistrationUiState instances that
 * differ in flags such as login, consent, errors, progress bar and email-sent.
 */
package com.lanrevo.nespresso.idp.register.nativereg.progressive.presentation.preview

import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.lanrevo.nespresso.R
import com.lanrevo.nespresso.idp.model.auth.FlagFieldDefinition
import com.lanrevo.nespresso.idp.model.auth.TextFieldDefinition
import com.lanrevo.nespresso.idp.register.nativereg.progressive.domain.mapper.stringIds
import com.lanrevo.nespresso.idp.register.nativereg.progressive.domain.mapper.testTagsLabels
import com.lanrevo.nespresso.idp.register.nativereg.progressive.presentation.state.ProgRegistrationUiState
import com.lanrevo.nespresso.idp.register.nativereg.progressive.presentation.state.ProgressiveDynamicFieldState

/**
 * Compose preview tooling reads values from a PreviewParameterProvider and renders one preview for
 * each element, so each state in the sequence below becomes its own preview.
 */
class ProgRegScreenParameterProvider :
    PreviewParameterProvider<ProgRegistrationUiState> {

    /**
     * The flag states are created when the provider is initialised, and the same object is reused
     * in every preview state. Email, phone, market research and data profiling start preselected.
     * SMS and post use the default of false.
     */
    private val emailContactMeans = createFlagField("emailContactMeans", preselected = true)
    /**
     * Not preselected, so this flag appears unticked wherever it is listed.
     */
    private val smsContactMeans = createFlagField("smsContactMeans")
    private val postContactMeans = createFlagField("postContactMeans")
    private val phoneContactMeans = createFlagField("phoneContactMeans", preselected = true)
    /**
     * The two consent flags are preselected and listed under consentFields rather than
     * communicationMeans.
     */
    private val marketResearchAuthorized = createFlagField("marketResearchAuthorized", preselected = true)
    private val dataProfilingAuthorized = createFlagField("dataProfilingAuthorized", preselected = true)

    /**
     * The pattern ^.{1,20}$ accepts 1 to 20 characters other than line breaks, so an empty name or
     * a 21-character name fails it. maxLength is set to the same 20.
     */
    fun createCompanyNameField(isError: Boolean = false) = createTextField(
        id = "companyName",
        labelId = R.string.registration_formFields_companyName,
        validationRegExp = "^.{1,20}$",
        validationErrorMessage = "Maximum number of characters allowed for this field is 20.",
        maxLength = 20,
        isError = isError
    )

    /**
     * Uses the same 1 to 20 character pattern and message as the company name field. For example,
     * "Jo" matches and a 25-character name does not.
     */
    fun createContactNameField(isError: Boolean = false) = createTextField(
        id = "contactName",
        labelId = R.string.registration_formFields_contactName,
        validationRegExp = "^.{1,20}$",
        validationErrorMessage = "Maximum number of characters allowed for this field is 20.",
        maxLength = 20,
        isError = isError
    )

    /**
     * The label comes from the registration_flags_email resource, not from a formFields string.
     * The length limit is 50, and the pattern and message strings are passed through to the
     * definition unchanged.
     */
    fun createEmailField(isError: Boolean = false) = createTextField(
        id = "email",
        labelId = R.string.registration_flags_email,
        validationRegExp = "",
        validationErrorMessage = "",
        maxLength = 50,
        isError = isError
    )

    /**
     * Same 1 to 20 character rule as the company and contact name fields.
     */
    fun createFirstNameField(isError: Boolean = false) = createTextField(
        id = "firstName",
        labelId = R.string.registration_formFields_firstName,
        validationRegExp = "^.{1,20}$",
        validationErrorMessage = "Maximum number of characters allowed for this field is 20.",
        maxLength = 20,
        isError = isError
    )

    /**
     * Allows up to 35 characters, more than the other name fields. The pattern ^.{1,35}$ and
     * maxLength agree, so a 36-character surname fails.
     */
    fun createLastNameField(isError: Boolean = false) = createTextField(
        id = "lastName",
        labelId = R.string.registration_formFields_lastName,
        validationRegExp = "^.{1,35}$",
        validationErrorMessage = "Maximum number of characters allowed for this field is 35.",
        maxLength = 35,
        isError = isError
    )

    /**
     * The lookaheads require at least one uppercase letter, one lowercase letter and one digit,
     * and no whitespace anywhere. The final .{8,} sets a minimum length of 8. The
     * non-word-character lookahead accepts zero matches, so it adds no requirement. For example,
     * "Passw0rd" passes, "password1" fails for lack of an uppercase letter, and "Pass 0rd1" fails
     * because of the space. isPasswordMask is set to true for this field only.
     */
    fun createPasswordField(isError: Boolean = false) = createTextField(
        id = "lastName",
        labelId = R.string.registration_formFields_password,
        validationRegExp = "^(?=.*?[A-Z])(?=(.*[a-z]){1,})(?=(.*[\\d]){1,})(?=(.*[\\W]){0,})(?!.*\\s).{8,}$",
        validationErrorMessage = "",
        maxLength = 1000,
        isPasswordMask = true,
        isError = isError
    )

    /**
     * The pattern needs exactly four digits followed by exactly two ASCII letters, so "1234AB" and
     * "1000ap" match, while "1234 AB" fails because of the space and "123AB" fails for having
     * three digits. The hint text shows the expected shape.
     */
    fun createPostalCodeField(isError: Boolean = false) =
        createTextField(
            id = "postalCode",
            labelId = R.string.registration_formFields_postalCode,
            validationRegExp = "^[0-9]{4}[a-zA-Z]{2}$",
            validationErrorMessage = "Please enter a valid postcode (Ex: 1000AP)",
            maxLength = 8,
            hint = "eg. 1234AB",
            isError = isError
        )

    /**
     * The leading "." accepts any single character before 1 to 8 digits, so matching strings are 2
     * to 9 characters long. For example, "A1234567" and "12" both match, and "AB12" fails because
     * the second character is not a digit.
     */
    fun createMemberNumberField(isError: Boolean = false) = createTextField(
        id = "memberNumber",
        labelId = R.string.registration_formFields_memberNumber,
        validationRegExp = "^.[0-9]{1,8}$",
        validationErrorMessage = "Incorrect format",
        maxLength = 8,
        isError = isError
    )

    /**
     * Builds a TextFieldState whose definition has fixed "label", "tooltip" and "placeholder"
     * strings. The visible label is selected by labelId instead. The text starts as an empty
     * TextFieldValue and errorMessageId is 0. testTagsLabel is looked up by id in the
     * testTagsLabels map and falls back to an empty string when the id has no entry. The isError
     * argument is passed straight through, so the public factories can produce both normal and
     * error versions of the same field.
     */
    private fun createTextField(
        id: String,
        labelId: Int,
        validationRegExp: String,
        validationErrorMessage: String, maxLength: Int,
        hint: String = "",
        isPasswordMask: Boolean = false,
        isError: Boolean = false
    ) = ProgressiveDynamicFieldState.TextFieldState(
        definition = TextFieldDefinition(
            id = id,
            type = "TextFieldDefinition",
            label = "label",
            tooltip = "tooltip",
            hint = hint,
            isDisplayed = true,
            isTranslatable = true,
            maxLength = maxLength,
            validationRegExp = validationRegExp,
            validationErrorMessage = validationErrorMessage
        ),
        labelId = labelId,
        placeholder = "placeholder",
        text = TextFieldValue(),
        isPasswordMask = isPasswordMask,
        isError = isError,
        errorMessageId = 0,
        testTagsLabel = testTagsLabels[id].orEmpty()
    )

    /**
     * labelId comes from the stringIds map and becomes 0 when the id is missing. testTagsLabel
     * falls back to an empty string in the same way as for text fields. disabled is always false.
     * No caller here passes mandatory, so every flag built in this class is non-mandatory.
     */
    private fun createFlagField(
        id: String,
        preselected: Boolean = false,
        mandatory: Boolean = false
    ) = ProgressiveDynamicFieldState.FlagFieldState(
        definition = FlagFieldDefinition(
            id = id,
            type = "FlagFieldDefinition",
            mandatory = mandatory,
            disabled = false
        ),
        labelId = stringIds[id] ?: 0,
        preselected = preselected,
        testTagsLabel = testTagsLabels[id].orEmpty()
    )

    /**
     * Because values is a getter, each read builds a new sequence with new text field states,
     * while the flag properties are the same instances every time. Every state uses the same four
     * customer fields (first name, last name, email, password) and four company fields (company
     * name, contact name, email, password), plus membership number and postal code fields and the
     * loginUrl "test.com". isMembershipEnabled is true throughout.
     */
    override
    /**
     * In order: 1 is a new customer who is logged in. 2 is the same but not logged in. 3 is an
     * existing customer with isLoggedIn left at its default. 4 is like 3 with terms of use
     * unchecked. 5 has privacy unchecked and leaves communicationMeans and consentFields at their
     * defaults. 6 sets isError on every customer field and both membership fields, with
     * showFieldErrors true and privacy unchecked, while the company fields stay non-error. 7
     * carries a single entry in errors. 8 shows the progress bar. 9 shows the progress bar with
     * isEmailSent true.
     */
    val values: Sequence<ProgRegistrationUiState>
        get() =
            sequenceOf(
                ProgRegistrationUiState(
                    isProgressBarVisible = false,
                    customerFields = listOf(
                        createFirstNameField(),
                        createLastNameField(),
                        createEmailField(),
                        createPasswordField()
                    ),
                    companyFields = listOf(
                        createCompanyNameField(),
                        createContactNameField(),
                        createEmailField(),
                        createPasswordField()
                    ),
                    communicationMeans = listOf(
                        emailContactMeans,
                        smsContactMeans,
                        postContactMeans,
                        phoneContactMeans
                    ),
                    consentFields = listOf(
                        marketResearchAuthorized,
                        dataProfilingAuthorized
                    ),
                    membershipNumberFieldState = createMemberNumberField(),
                    membershipPostalCodeFieldState = createPostalCodeField(),
                    isPrivacyRequirementChecked = true,
                    isTermsOfUseRequirementChecked = true,
                    isNewCustomer = true,
                    isLoggedIn = true,
                    isEmailSent = false,
                    isMembershipEnabled = true,
                    showFieldErrors = false,
                    loginUrl = "test.com"
                ),
                ProgRegistrationUiState(
                    isProgressBarVisible = false,
                    customerFields = listOf(
                        createFirstNameField(),
                        createLastNameField(),
                        createEmailField(),
                        createPasswordField()
                    ),
                    companyFields = listOf(
                        createCompanyNameField(),
                        createContactNameField(),
                        createEmailField(),
                        createPasswordField()
                    ),
                    communicationMeans = listOf(
                        emailContactMeans,
                        smsContactMeans,
                        postContactMeans,
                        phoneContactMeans
                    ),
                    consentFields = listOf(
                        marketResearchAuthorized,
                        dataProfilingAuthorized
                    ),
                    membershipNumberFieldState = createMemberNumberField(),
                    membershipPostalCodeFieldState = createPostalCodeField(),
                    isPrivacyRequirementChecked = true,
                    isTermsOfUseRequirementChecked = true,
                    isNewCustomer = true,
                    isLoggedIn = false,
                    isEmailSent = false,
                    isMembershipEnabled = true,
                    showFieldErrors = false,
                    loginUrl = "test.com"
                ),
                ProgRegistrationUiState(
                    isProgressBarVisible = false,
                    customerFields = listOf(
                        createFirstNameField(),
                        createLastNameField(),
                        createEmailField(),
                        createPasswordField()
                    ),
                    companyFields = listOf(
                        createCompanyNameField(),
                        createContactNameField(),
                        createEmailField(),
                        createPasswordField()
                    ),
                    communicationMeans = listOf(
                        emailContactMeans,
                        smsContactMeans,
                        postContactMeans,
                        phoneContactMeans
                    ),
                    consentFields = listOf(
                        marketResearchAuthorized,
                        dataProfilingAuthorized
                    ),
                    membershipNumberFieldState = createMemberNumberField(),
                    membershipPostalCodeFieldState = createPostalCodeField(),
                    isPrivacyRequirementChecked = true,
                    isTermsOfUseRequirementChecked = true,
                    isNewCustomer = false,
                    isEmailSent = false,
                    isMembershipEnabled = true,
                    showFieldErrors = false,
                    loginUrl = "test.com"
                ),
                ProgRegistrationUiState(
                    isProgressBarVisible = false,
                    customerFields = listOf(
                        createFirstNameField(),
                        createLastNameField(),
                        createEmailField(),
                        createPasswordField()
                    ),
                    companyFields = listOf(
                        createCompanyNameField(),
                        createContactNameField(),
                        createEmailField(),
                        createPasswordField()
                    ),
                    communicationMeans = listOf(
                        emailContactMeans,
                        smsContactMeans,
                        postContactMeans,
                        phoneContactMeans
                    ),
                    consentFields = listOf(
                        marketResearchAuthorized,
                        dataProfilingAuthorized
                    ),
                    membershipNumberFieldState = createMemberNumberField(),
                    membershipPostalCodeFieldState = createPostalCodeField(),
                    isPrivacyRequirementChecked = true,
                    isTermsOfUseRequirementChecked = false,
                    isNewCustomer = false,
                    isEmailSent = false,
                    isMembershipEnabled = true,
                    showFieldErrors = false,
                    loginUrl = "test.com"
                ),
                ProgRegistrationUiState(
                    isProgressBarVisible = false,
                    customerFields = listOf(
                        createFirstNameField(),
                        createLastNameField(),
                        createEmailField(),
                        createPasswordField()
                    ),
                    companyFields = listOf(
                        createCompanyNameField(),
                        createContactNameField(),
                        createEmailField(),
                        createPasswordField()
                    ),
                    membershipNumberFieldState = createMemberNumberField(),
                    membershipPostalCodeFieldState = createPostalCodeField(),
                    isPrivacyRequirementChecked = false,
                    isTermsOfUseRequirementChecked = true,
                    isNewCustomer = true,
                    isEmailSent = false,
                    isMembershipEnabled = true,
                    showFieldErrors = false,
                    loginUrl = "test.com"
                ),
                ProgRegistrationUiState(
                    isProgressBarVisible = false,
                    customerFields = listOf(
                        createFirstNameField(true),
                        createLastNameField(true),
                        createEmailField(true),
                        createPasswordField(true)
                    ),
                    companyFields = listOf(
                        createCompanyNameField(),
                        createContactNameField(),
                        createEmailField(),
                        createPasswordField()
                    ),
                    communicationMeans = listOf(
                        emailContactMeans,
                        smsContactMeans,
                        postContactMeans,
                        phoneContactMeans
                    ),
                    consentFields = listOf(
                        marketResearchAuthorized,
                        dataProfilingAuthorized
                    ),
                    membershipNumberFieldState = createMemberNumberField(true),
                    membershipPostalCodeFieldState = createPostalCodeField(true),
                    isPrivacyRequirementChecked = false,
                    isTermsOfUseRequirementChecked = true,
                    isNewCustomer = true,
                    isEmailSent = false,
                    isMembershipEnabled = true,
                    showFieldErrors = true,
                    loginUrl = "test.com"
                ),
                ProgRegistrationUiState(
                    isProgressBarVisible = false,
                    errors = listOf("Some serious error occurred"),
                    customerFields = listOf(
                        createFirstNameField(),
                        createLastNameField(),
                        createEmailField(),
                        createPasswordField()
                    ),
                    companyFields = listOf(
                        createCompanyNameField(),
                        createContactNameField(),
                        createEmailField(),
                        createPasswordField()
                    ),
                    communicationMeans = listOf(
                        emailContactMeans,
                        smsContactMeans,
                        postContactMeans,
                        phoneContactMeans
                    ),
                    consentFields = listOf(
                        marketResearchAuthorized,
                        dataProfilingAuthorized
                    ),
                    membershipNumberFieldState = createMemberNumberField(),
                    membershipPostalCodeFieldState = createPostalCodeField(),
                    isPrivacyRequirementChecked = true,
                    isTermsOfUseRequirementChecked = true,
                    isNewCustomer = true,
                    isEmailSent = false,
                    isMembershipEnabled = true,
                    showFieldErrors = false,
                    loginUrl = "test.com"
                ),
                ProgRegistrationUiState(
                    isProgressBarVisible = true,
                    customerFields = listOf(
                        createFirstNameField(),
                        createLastNameField(),
                        createEmailField(),
                        createPasswordField()
                    ),
                    companyFields = listOf(
                        createCompanyNameField(),
                        createContactNameField(),
                        createEmailField(),
                        createPasswordField()
                    ),
                    communicationMeans = listOf(
                        emailContactMeans,
                        smsContactMeans,
                        postContactMeans,
                        phoneContactMeans
                    ),
                    consentFields = listOf(
                        marketResearchAuthorized,
                        dataProfilingAuthorized
                    ),
                    membershipNumberFieldState = createMemberNumberField(),
                    membershipPostalCodeFieldState = createPostalCodeField(),
                    isPrivacyRequirementChecked = true,
                    isTermsOfUseRequirementChecked = true,
                    isNewCustomer = true,
                    isEmailSent = false,
                    isMembershipEnabled = true,
                    showFieldErrors = false,
                    loginUrl = "test.com"
                ),
                ProgRegistrationUiState(
                    isProgressBarVisible = true,
                    customerFields = listOf(
                        createFirstNameField(),
                        createLastNameField(),
                        createEmailField(),
                        createPasswordField()
                    ),
                    companyFields = listOf(
                        createCompanyNameField(),
                        createContactNameField(),
                        createEmailField(),
                        createPasswordField()
                    ),
                    communicationMeans = listOf(
                        emailContactMeans,
                        smsContactMeans,
                        postContactMeans,
                        phoneContactMeans
                    ),
                    consentFields = listOf(
                        marketResearchAuthorized,
                        dataProfilingAuthorized
                    ),
                    membershipNumberFieldState = createMemberNumberField(),
                    membershipPostalCodeFieldState = createPostalCodeField(),
                    isPrivacyRequirementChecked = true,
                    isTermsOfUseRequirementChecked = true,
                    isNewCustomer = true,
                    isEmailSent = true,
                    isMembershipEnabled = true,
                    showFieldErrors = false,
                    loginUrl = "test.com"
                ),
            )
}
