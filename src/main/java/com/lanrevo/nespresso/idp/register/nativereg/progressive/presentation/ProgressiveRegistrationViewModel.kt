/*
 * Holds the state of a progressive registration form and drives its submission. At construction it
 * turns server field settings into field states, and those states live in a Compose MutableState
 * that the UI reads through uiState. UI events come in through handleEvents, and each one copies
 * the current state and writes it back. On continue, the form is validated and a web account is
 * created on a background coroutine. Its token is then used either to register contact means and
 * consents or to link a membership. A partial login follows, and its outcome is published through
 * the registrationState flow.
 */
package com.lanrevo.nespresso.idp.register.nativereg.progressive.presentation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.lanrevo.nespresso.coreos.log.NNLogger
import com.lanrevo.nespresso.coreos.log.NNLoggerImpl
import com.lanrevo.nespresso.idp.model.auth.AccountType
import com.lanrevo.nespresso.idp.model.auth.FlagFieldDefinition
import com.lanrevo.nespresso.idp.model.auth.ProgRegSettingsResponse
import com.lanrevo.nespresso.idp.model.auth.ProgressiveMembershipSettingsResponse
import com.lanrevo.nespresso.idp.model.auth.TextFieldDefinition
import com.lanrevo.nespresso.idp.model.auth.WebAccountsResponse
import com.lanrevo.nespresso.idp.register.nativereg.common.FieldsValidator
import com.lanrevo.nespresso.idp.register.nativereg.common.RegistrationError
import com.lanrevo.nespresso.idp.register.nativereg.common.RegistrationState
import com.lanrevo.nespresso.idp.register.nativereg.progressive.domain.ProgRegistrationRepository
import com.lanrevo.nespresso.idp.register.nativereg.progressive.domain.mapper.ProgDynamicFieldsMapper
import com.lanrevo.nespresso.idp.register.nativereg.progressive.domain.model.WebAccountFieldsBundle
import com.lanrevo.nespresso.idp.register.nativereg.progressive.presentation.state.ProgRegistrationUiState
import com.lanrevo.nespresso.idp.register.nativereg.progressive.presentation.state.ProgressiveDynamicFieldState
import com.lanrevo.nespresso.idp.service.auth.PartialLoginProvider
import com.lanrevo.nespresso.idp.util.Registration
import com.lanrevo.nespresso.response.HttpError

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/**
 * memberFields, customerFields and progressiveRegTCLinkProvider are plain constructor parameters,
 * read only during property initialisation and init. The repository, mapper, validator, analytics
 * callback and logger are kept for event handling and submission. A logger tagged
 * "progressive-registration" is created when none is passed.
 */
internal class ProgressiveRegistrationViewModel(
    memberFields: ProgressiveMembershipSettingsResponse,
    progressiveRegTCLinkProvider: ProgressiveRegTCLinkProvider?,
    customerFields: ProgRegSettingsResponse,
    private val repository: ProgRegistrationRepository,
    private val fieldsMapper: ProgDynamicFieldsMapper,
    private val fieldsValidator: FieldsValidator,
    private val progressiveRegAnalyticsCallback: ProgressiveRegAnalyticsCallback?,
    private val isDefaultToPersInfoOnlyInProgressiveProfiling: Boolean,
    private val logger: NNLogger = NNLoggerImpl("progressive-registration", true),
) : ViewModel() {
    /**
     * The starting state carries only the terms URL, which is null when no link provider is given,
     * and the profiling flag. The field lists and membership fields are filled in by init
     * immediately afterwards.
     */
    private val mutableUiState: MutableState<ProgRegistrationUiState> =
        mutableStateOf(
            ProgRegistrationUiState(
                termsUrl = progressiveRegTCLinkProvider?.getTermAndConditionsLink(),
                isDefaultToPersInfoOnlyInProgressiveProfiling = isDefaultToPersInfoOnlyInProgressiveProfiling,
            ),
        )

    /**
     * Read-only snapshot for the UI. Every change goes through setUiState, so the UI never writes
     * this state directly.
     */
    val uiState: ProgRegistrationUiState get() = mutableUiState.value

    /**
     * Stays Idle through validation and account creation. It changes only when a partial login
     * finishes after a successful registration or account link.
     */
    private val mutableRegistrationState = MutableStateFlow<RegistrationState>(RegistrationState.Idle)

    val registrationState: StateFlow<RegistrationState> = mutableRegistrationState

    /**
     * Reads mutableUiState on every access rather than caching. Several setUiState calls in a row
     * within one method therefore each build on the result of the one before.
     */
    private val currentUiState: ProgRegistrationUiState get() = uiState

    private fun setUiState(newUiState: ProgRegistrationUiState) {
        mutableUiState.value = newUiState
    }

    /**
     * The two steps below must stay in this order. Each one copies currentUiState, so the
     * membership fields are added on top of the lists that populateFields has just written.
     */
    init {
        val fields =
            WebAccountFieldsBundle(
                privateWebAccountSettings = customerFields.webAccountSettings.privateWebAccountSettings,
                companyWebAccountSettings = customerFields.webAccountSettings.companyWebAccountSettings,
                privacyConsents = customerFields.privacyConsents,
                contactMeans = customerFields.contactMeans,
            )
        // This also fires the ViewScreen analytics event once per ViewModel instance.
        populateFields(fields)
        handleMembershipFields(memberFields)
    }

    private fun populateFields(fields: WebAccountFieldsBundle) {
        val customerTextFieldStates =
            fields.privateWebAccountSettings.map { it.toTextFieldState() }
        val companyTextFieldStates =
            fields.companyWebAccountSettings.map { it.toCompanyTextFieldState() }
        val communicationMeans =
            fields.contactMeans.map { it.toFlagFieldState() }
        val consentFields =
            fields.privacyConsents.map { it.toFlagFieldState() }

        // The data protection checkbox is shown only when a consent with id "privacyNoticeEnabled"
        // was sent by the server. OnContinue blocks submission while that checkbox is shown and
        // unchecked.
        val dataProtectionPolicyDisplayed = isDataPolicyFieldDisplayed(consentFields)
        setUiState(
            currentUiState.copy(
                customerFields = customerTextFieldStates,
                companyFields = companyTextFieldStates,
                consentFields = consentFields,
                communicationMeans = communicationMeans,
                isDataProtectionPolicyCheckboxDisplayed = dataProtectionPolicyDisplayed,
            ),
        )
        progressiveRegAnalyticsCallback?.triggerAnalytics(Registration.IdpAnalyticEvent.ViewScreen)
    }

    /**
     * Email and password are forced to mandatory whatever the server definition says; every other
     * field is mapped unchanged. For example, an "email" definition with mandatory = false becomes
     * mandatory = true before it is mapped.
     */
    private fun TextFieldDefinition.toTextFieldState(): ProgressiveDynamicFieldState.TextFieldState {
        val textFieldDef =
            if (id == "email" || id == "password") {
                copy(mandatory = true)
            } else {
                this
            }
        return fieldsMapper.toTextFieldState(textFieldDef)
    }

    // Company email and password get their own ids so they don't collide with the private account fields
    private fun TextFieldDefinition.toCompanyTextFieldState(): ProgressiveDynamicFieldState.TextFieldState {
        // Example: "password" with mandatory = false becomes id "password_company" with mandatory
        // = true. OnSetEmailError and createWebAccount look fields up by these renamed ids, so
        // both places must change together with this mapping.
        val textFieldDef =
            when (id) {
                "email" -> copy(id = "email_company", mandatory = true)
                "password" -> copy(id = "password_company", mandatory = true)
                else -> this
            }
        return fieldsMapper.toTextFieldState(textFieldDef)
    }

    /**
     * Matches on the definition id only, so a consent with that id shows the checkbox whatever its
     * other values are.
     */
    private fun isDataPolicyFieldDisplayed(consentFields: List<ProgressiveDynamicFieldState.FlagFieldState>): Boolean = consentFields.any { it.definition.id == "privacyNoticeEnabled" }

    private fun FlagFieldDefinition.toFlagFieldState(): ProgressiveDynamicFieldState.FlagFieldState = fieldsMapper.toFlagFieldState(this)

    /**
     * Every branch runs synchronously on the caller's thread, except OnContinue. That branch may
     * start a coroutine through createWebAccount.
     */
    fun handleEvents(event: ProgRegistrationEvent) {
        when (event) {
            is ProgRegistrationEvent.OnFocusLoss -> {
                // Validation runs only when a field loses focus, not on each keystroke.
                setUiState(currentUiState.validateField(event.fieldState, fieldsValidator))
            }
            is ProgRegistrationEvent.OnInputChange -> {
                setUiState(
                    currentUiState.updateField(
                        oldState = event.fieldState,
                        newTextValue = event.newValue,
                    ),
                )
            }
            is ProgRegistrationEvent.OnCheckedChange -> {
                logger.d("on checked change: ${event.fieldState.definition.id}")
                setUiState(
                    currentUiState.updateField(
                        oldState = event.fieldState,
                        newFlagValue = event.newValue,
                    ),
                )
            }
            // A tap on the policy clears its error but leaves the checked value unchanged.
            ProgRegistrationEvent.OnDataProtectionPolicyTapped -> {
                setUiState(
                    currentUiState.copy(
                        isDataProtectionPolicyCheckboxError = false,
                    ),
                )
            }
            is ProgRegistrationEvent.OnDataProtectionPolicyCheckedChanged -> {
                setUiState(
                    currentUiState.copy(
                        isDataProtectionPolicyCheckboxChecked = event.newValue,
                        isDataProtectionPolicyCheckboxError = false,
                    ),
                )
            }

            is ProgRegistrationEvent.OnMembershipCheckedChange -> {
                // Membership is applied in two writes. When the box is unchecked, both membership
                // inputs are reset to an empty TextFieldValue; fields that are null stay null
                // because of the safe calls.
                setUiState(
                    currentUiState.copy(
                        isMembershipChecked = event.selected,
                    ),
                )

                if (!event.selected) {
                    setUiState(
                        currentUiState.copy(
                            membershipNumberField =
                                currentUiState.membershipNumberField?.update(
                                    TextFieldValue(),
                                ),
                            membershipPostalCodeField =
                                currentUiState.membershipPostalCodeField?.update(
                                    TextFieldValue(),
                                ),
                        ),
                    )
                }
            }
            is ProgRegistrationEvent.OnContinue -> {
                setUiState(currentUiState.copy(errors = null)) // removes old error
                // The form is validated before the checkbox test. Field errors are therefore
                // marked on screen even when the unchecked policy box is what stops the
                // submission.
                val isFormValid = isFormValid()
                if (currentUiState.isDataProtectionPolicyCheckboxDisplayed &&
                    !currentUiState.isDataProtectionPolicyCheckboxChecked
                ) {
                    setUiState(
                        currentUiState.copy(
                            isDataProtectionPolicyCheckboxError = true,
                        ),
                    )
                    // Returns before isLoading is set, so no request is started and no loading
                    // indicator appears.
                    return
                }

                if (isFormValid) {
                    // Loading is switched on before the coroutine starts. showError switches it
                    // off on any failure path.
                    setUiState(currentUiState.copy(isLoading = true))
                    createWebAccount()
                }
            }
            is ProgRegistrationEvent.OnCompanySelectedChanged -> {
                // reset other web account errors after tap
                val privateFields =
                    if (event.isCompanyWebAccount) {
                        // Switching to a company account clears the error flags on the private
                        // fields, and switching back clears them on the company fields. The fields
                        // of the newly chosen account keep their errors. A null list stays null.
                        currentUiState.customerFields?.map {
                            it.copy(isError = false)
                        }
                    } else {
                        currentUiState.customerFields
                    }
                val companyFields =
                    if (event.isCompanyWebAccount) {
                        currentUiState.companyFields
                    } else {
                        currentUiState.companyFields?.map {
                            it.copy(isError = false)
                        }
                    }

                // Server errors are also dropped, so a message from the previous account type is
                // not shown after the switch.
                setUiState(
                    currentUiState.copy(
                        errors = null,
                        customerFields = privateFields,
                        companyFields = companyFields,
                        isCompanyWebAccount = event.isCompanyWebAccount,
                    ),
                )
            }
            is ProgRegistrationEvent.OnSetEmailError -> {
                // Only the email field of the active account type is changed; it looks for
                // "email_company" or "email". Besides isError, errorMessageId is set to 0 on that
                // field.
                if (currentUiState.isCompanyWebAccount) {
                    setUiState(
                        currentUiState.copy(
                            companyFields =
                                currentUiState.companyFields?.map { field ->
                                    if (field.definition.id == "email_company") {
                                        field.copy(isError = event.isError, errorMessageId = 0)
                                    } else {
                                        field
                                    }
                                },
                        ),
                    )
                } else {
                    setUiState(
                        currentUiState.copy(
                            customerFields =
                                currentUiState.customerFields?.map { field ->
                                    if (field.definition.id == "email") {
                                        field.copy(isError = event.isError, errorMessageId = 0)
                                    } else {
                                        field
                                    }
                                },
                        ),
                    )
                }
            }
        }
    }

    /**
     * Each field of the active account type is validated in turn, and every result is written back
     * before the next field is validated. Membership fields are validated only while membership is
     * checked. The error flags are then read from the updated state.
     */
    private fun isFormValid(): Boolean {
        if (currentUiState.isCompanyWebAccount) {
            currentUiState.companyFields?.forEach { fieldState ->
                setUiState(currentUiState.validateField(fieldState, fieldsValidator))
            }
        } else {
            currentUiState.customerFields?.forEach { fieldState ->
                setUiState(currentUiState.validateField(fieldState, fieldsValidator))
            }
        }

        if (currentUiState.isMembershipChecked) {
            currentUiState.membershipNumberField?.let {
                setUiState(currentUiState.validateField(it, fieldsValidator))
            }

            currentUiState.membershipPostalCodeField?.let {
                setUiState(currentUiState.validateField(it, fieldsValidator))
            }
        }

        // Passes only when the active account's list is non-null and has no field in error; &&
        // binds tighter than ||. A private account with customerFields null gives null == false,
        // which is false, so the form is invalid. An empty companyFields list for a company
        // account gives any = false, so it passes.
        if (!(
                currentUiState.customerFields?.any { field ->
                    field.isError
                } == false &&
                    !currentUiState.isCompanyWebAccount ||
                    currentUiState.companyFields?.any { field ->
                        field.isError
                    } == false &&
                    currentUiState.isCompanyWebAccount
            )
        ) {
            return false
        }

        // These flags are checked whether or not membership is selected, so an error left on a
        // membership field still blocks the form.
        if (currentUiState.membershipNumberField?.isError == true ||
            currentUiState.membershipPostalCodeField?.isError == true
        ) {
            return false
        }

        return true
    }

    private fun createWebAccount() {
        // The request and the state updates that follow run on Dispatchers.IO in viewModelScope.
        // The work is cancelled when the ViewModel is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            // A company account sends companyName as both primary and secondary info. A private
            // account sends firstName and lastName. Email and password come from the renamed
            // company ids or the plain private ids.
            val response =
                repository.createWebAccount(
                    primaryInfo = currentUiState.getTextFieldValue(if (currentUiState.isCompanyWebAccount) "companyName" else "firstName"),
                    secondaryInfo = currentUiState.getTextFieldValue(if (!currentUiState.isCompanyWebAccount) "lastName" else "companyName"),
                    email = currentUiState.getTextFieldValue(if (currentUiState.isCompanyWebAccount) "email_company" else "email"),
                    password = currentUiState.getTextFieldValue(if (currentUiState.isCompanyWebAccount) "password_company" else "password"),
                )

            if (response.isSuccess) {
                continueWithProgRegistration(response)
            } else {
                response.exceptionOrNull()?.let { e ->
                    try {
                        // A failure that is not an HttpError gives a null err. That leads to
                        // showError(null), which shows the generic message, and an analytics
                        // failure event with null code and name.
                        val err = (e as? HttpError)?.errorResponse
                        logger.d("error creating web account errorResponse: $err")
                        logger.d("error creating web account: ${err?.message}")
                        showError(err?.message)
                        progressiveRegAnalyticsCallback?.triggerAnalytics(
                            Registration.IdpAnalyticEvent.ProgressiveRegistrationSubmitFailure(
                                errorCode = err?.code,
                                errorName = err?.errorReason?.name,
                            ),
                        )
                    } catch (e: Exception) {
                        logger.d("error creating web account: ${e.message}")
                        showError(null)
                    }
                }
            }
        }
    }

    /**
     * Runs on the IO coroutine after account creation succeeds. Member number and postal code are
     * read up front, but they are used only on the link branch and in its analytics. The names of
     * the accepted contact means are collected for the success analytics.
     */
    private suspend fun continueWithProgRegistration(webAccountsResponse: Result<WebAccountsResponse>) {
        val memberNumber = currentUiState.getTextFieldValue("memberNumber")
        val postalCode = currentUiState.getTextFieldValue("postalCode")

        val commFlagFields = currentUiState.commMeans
        val selectedConsents =
            commFlagFields.filter { it.accepted }.map {
                it.name.name
            }

        val token = webAccountsResponse.getOrNull()?.token
        // A successful result without a token is treated as a failure. The generic error is shown
        // and nothing more is registered.
        if (token == null) {
            logger.d("token is null")
            showError(null)
            return
        }

        // Without membership, the new account is registered with its contact means, consents and
        // account type. With membership, only a link to the member number and postal code is made.
        if (!currentUiState.isMembershipChecked) {
            repository
                .registerProgressive(
                    token = token,
                    contactMeans = commFlagFields,
                    privacyConsents = currentUiState.consents,
                    accountType =
                        if (currentUiState.isCompanyWebAccount) {
                            AccountType.COMPANY
                        } else {
                            AccountType.PRIVATE
                        },
                ).fold(
                    onSuccess = {
                        setUiState(
                            currentUiState.copy(
                                isRegistrationSuccessful = true,
                            ),
                        )
                        progressiveRegAnalyticsCallback?.triggerAnalytics(Registration.IdpAnalyticEvent.ProgRegSubmitSuccess(acceptedContactPreferences = selectedConsents))
                        mutableRegistrationState.update {
                            // MutableStateFlow.update is inline, so the suspending partial login
                            // can be called inside its lambda. The flow receives whatever state
                            // the login produces.
                            performPartialLogin(token)
                        }
                    },
                    onFailure = { error ->
                        error?.let { e ->
                            try {
                                // A hard cast is used here. A non-HttpError throws
                                // ClassCastException, which the catch below turns into the generic
                                // error.
                                val err = (e as HttpError).errorResponse
                                logger.d("/progressive failed: ${e.localizedMessage}")
                                showError(err?.message)
                                progressiveRegAnalyticsCallback?.triggerAnalytics(
                                    Registration.IdpAnalyticEvent.ProgressiveRegistrationSubmitFailure(
                                        errorCode = err?.code,
                                        errorName = err?.errorReason?.name,
                                    ),
                                )
                            } catch (e: Exception) {
                                logger.d("/progressive failed: ${e.message}")
                                showError(null)
                            }
                        } ?: run {
                            logger.d("token is null")
                            showError(null)
                        }
                    },
                )
        } else {
            // only needs to link account
            repository
                .linkAccount(
                    token = token,
                    memberNumber = memberNumber,
                    postalCode = postalCode,
                ).fold(
                    onSuccess = {
                        setUiState(
                            currentUiState.copy(
                                isRegistrationSuccessful = true,
                            ),
                        )
                        progressiveRegAnalyticsCallback?.triggerAnalytics(Registration.IdpAnalyticEvent.ProgRegSubmitSuccess(memberNumber = memberNumber, acceptedContactPreferences = selectedConsents))
                        mutableRegistrationState.update {
                            performPartialLogin(token)
                        }
                    },
                    onFailure = { error ->
                        error?.let { e ->
                            try {
                                // Same handling as the registration branch. A failure that is not
                                // an HttpError also ends in the catch and the generic message.
                                val err = (e as HttpError).errorResponse
                                logger.d("link account failed: ${err?.message}")
                                if (err?.code == "memberNumber") {
                                    showError(err.message)
                                } else {
                                    showError(err?.message)
                                }
                                progressiveRegAnalyticsCallback?.triggerAnalytics(
                                    Registration.IdpAnalyticEvent.ProgressiveRegistrationSubmitFailure(
                                        errorCode = err?.code,
                                        errorName = err?.errorReason?.name,
                                    ),
                                )
                            } catch (e: Exception) {
                                logger.d("link account failed: ${e.message}")
                                showError(null)
                            }
                        } ?: run {
                            logger.d("token is null")
                            showError(null)
                        }
                    },
                )
        }
    }

    /**
     * Loading is always cleared first. Example outcomes: null gives "An error occurred. Please try
     * again."; a message containing the JSON type-mismatch text gives "Some error occurred. Please
     * try again"; a blank message leaves errors as they are, which is null after OnContinue; any
     * other text is shown as it is.
     */
    private fun showError(errorMessage: String?) {
        setUiState(
            currentUiState.copy(
                isLoading = false,
            ),
        )

        errorMessage?.let {
            if (it.contains("Expected BEGIN_OBJECT but was STRING at path")) {
                setUiState(
                    currentUiState.copy(
                        errors =
                            listOf("Some error occurred. Please try again"),
                    ),
                )
            } else if (it.isNotBlank()) {
                setUiState(
                    currentUiState.copy(
                        errors = listOf(it),
                    ),
                )
            }
        } ?: run {
            setUiState(
                currentUiState.copy(
                    errors = listOf("An error occurred. Please try again."),
                ),
            )
        }
    }

    /**
     * Handles membership numbers and postal code
     */
    private fun handleMembershipFields(membershipSettings: ProgressiveMembershipSettingsResponse) {
        // When membership is disabled, both membership fields are null and isMembershipEnabled is
        // false. When it is enabled, each field comes from the server definition or, if that is
        // missing, from the matching default below.
        setUiState(
            currentUiState.copy(
                isMembershipEnabled = membershipSettings.enabled,
                membershipNumberField =
                    getTextFieldStateOrNull(
                        isFlagEnabled = membershipSettings.enabled,
                        fieldDefinition =
                            membershipSettings.memberNumber,
                        defaultFieldCreator =
                            ::createDefaultMemberNumberField,
                    ),
                membershipPostalCodeField =
                    getTextFieldStateOrNull(
                        isFlagEnabled = membershipSettings.enabled,
                        fieldDefinition = membershipSettings.postalCode,
                        defaultFieldCreator =
                            ::createDefaultPostalCodeField,
                    ),
            ),
        )
    }

    /**
     * A missing PartialLoginProvider instance gives a null result and ends in LoginError. So does
     * a successful result whose value is null. Only a non-null value produces Success.
     */
    private suspend fun performPartialLogin(token: String): RegistrationState {
        val result = PartialLoginProvider.instance?.performPartialLogin(token)

        return if (result?.isSuccess == true) {
            result.getOrNull()?.let {
                logger.d("/progressive successful")
                RegistrationState.Success(it)
            } ?: run {
                logger.d("/progressive Null result from auto-login")
                RegistrationState.Error(RegistrationError.LoginError)
            }
        } else {
            logger.d("/progressive Auto-login failed")
            RegistrationState.Error(RegistrationError.LoginError)
        }
    }

    /**
     * Fallback used when membership is enabled but the server sends no memberNumber definition.
     * The id must match the one continueWithProgRegistration reads.
     */
    private fun createDefaultMemberNumberField(): ProgressiveDynamicFieldState.TextFieldState =
        fieldsMapper.toTextFieldState(
            TextFieldDefinition(
                id = "memberNumber",
                type = "TextFieldDefinition",
                mandatory = false,
                editable = false,
            ),
        )

    /**
     * Fallback for a missing postalCode definition. Like the member number default, it is neither
     * mandatory nor editable.
     */
    private fun createDefaultPostalCodeField(): ProgressiveDynamicFieldState.TextFieldState =
        fieldsMapper.toTextFieldState(
            TextFieldDefinition(
                id = "postalCode",
                type = "TextFieldDefinition",
                mandatory = false,
                editable = false,
            ),
        )

    /**
     * Example: with isFlagEnabled true and fieldDefinition null, the result is
     * defaultFieldCreator(). With isFlagEnabled false, the result is null even when a definition
     * is present.
     */
    private fun getTextFieldStateOrNull(
        isFlagEnabled: Boolean,
        fieldDefinition: TextFieldDefinition?,
        defaultFieldCreator: () -> ProgressiveDynamicFieldState.TextFieldState,
    ): ProgressiveDynamicFieldState.TextFieldState? =
        if (isFlagEnabled) {
            fieldDefinition?.let {
                fieldsMapper.toTextFieldState(it)
            } ?: defaultFieldCreator()
        } else {
            null
        }

    /**
     * Clears the analytics callback and the terms link provider held by
     * ProgressiveRegistrationViewModelFactory when this ViewModel is destroyed.
     */
    override fun onCleared() {
        super.onCleared()

        ProgressiveRegistrationViewModelFactory.setAnalyticsCallback(null)
        ProgressiveRegistrationViewModelFactory.setTCLinkProvider(null)
    }
}
