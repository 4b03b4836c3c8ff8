/*
 * Backs the change-password screen by keeping one Compose-observed ChangePasswordState and turning
 * UI events from handleEvents into field, validation and button updates. Saving calls
 * UpdatePasswordUseCase, but the result does not come back from that call: it arrives on the use
 * case's state flow, which init collects, and onUpdatePasswordStateChanged maps each state to a
 * status, a button state and an error message. Field errors come from focus changes and from the
 * keyboard opening or closing, both gated by "touched" flags. Each of those handlers ends by
 * calling updateConfirmPasswordField, so the password-mismatch rule is always applied last. Screen
 * views, a completed change and failures that carry an error response are also sent as analytics
 * events.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.changepassword

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanrevo.nespresso.component.NNButtonState
import com.lanrevo.nespresso.response.ErrorResponse
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.resources.StringProvider
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.GetNetworkConnectionUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.account.UpdatePasswordUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.account.UpdatePasswordUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackEventUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackScreenDisplayUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.login.ButtonState
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.login.TextFieldState
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AccountUtils
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AnalyticsUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Hilt creates this ViewModel, and all of the screen's state lives in this instance for as long as
 * the ViewModel lives.
 */
@HiltViewModel
class ChangePasswordViewModel @Inject constructor(
    private val stringProvider: StringProvider,
    private val updatePasswordUseCase: UpdatePasswordUseCase,
    private val getNetworkConnectionUseCase: GetNetworkConnectionUseCase,
    private val trackScreenDisplayUseCase: TrackScreenDisplayUseCase,
    private val trackEventUseCase: TrackEventUseCase
) : ViewModel() {

    /**
     * Each touched flag turns true the first time its field gains focus and is never reset, so
     * once a field has been visited, later blurs and keyboard closes can flag it as empty.
     */
    private var currentPasswordTouched = false
    private var newPasswordTouched = false
    private var confirmPasswordTouched = false
    /**
     * All three fields share this flag, so a keyboard opening from any field arms the
     * keyboard-close checks for every touched field.
     */
    private var keyboardWasOpened = false
    /**
     * Compose mutable state, so composables that read state recompose each time setState stores a
     * new copy.
     */
    private val stateHolder = mutableStateOf(ChangePasswordState())
    /**
     * Refreshed only when a save is requested, and read only in that same branch.
     */
    private var isNetworkConnected = true

    init {
        // The button starts disabled with its label. Later text and keyboard events enable it only
        // when isFormValid passes.
        setState(
            state.copy(
                saveNewPasswordButtonState = ButtonState(
                    text = stringProvider.getString(R.string.account_accountDetails_changePassword_button),
                    state = NNButtonState.DISABLED
                ),
            )
        )

        // Runs in its own coroutine, separate from the collector below. Both coroutines live in
        // viewModelScope and are cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            updatePasswordUseCase.init()
        }

        viewModelScope.launch {
            // collectLatest hands each use-case state to onUpdatePasswordStateChanged. This is the
            // only way the result of performUpdatePassword reaches the UI.
            updatePasswordUseCase.watchUpdatePasswordState().collectLatest {
                onUpdatePasswordStateChanged(it)
            }
        }
    }

    /**
     * Gaining focus only marks the field touched and then takes the else branch, which clears any
     * error. So returning to a field that has an error removes the error while the user edits.
     */
    private fun onConfirmPasswordFocusChanged(isFocused: Boolean) {
        if (isFocused) {
            confirmPasswordTouched = true
        }

        // Losing focus with an empty confirm field counts as an error only after the new-password
        // field has been touched too. For example, visiting confirm before new password leaves
        // confirm without an error.
        if (!isFocused &&
            newPasswordTouched &&
            confirmPasswordTouched &&
            state.confirmNewPasswordFieldState.text.isEmpty()
        ) {
            setState(
                state.copy(
                    confirmNewPasswordFieldState = state.confirmNewPasswordFieldState.copy(
                        hasError = true,
                        errorText = ""
                    )
                )
            )
            // Both branches end by reapplying the mismatch rule, which keeps this empty-field
            // error only while no mismatch helper message is showing.
            updateConfirmPasswordField()
        } else {
            setState(
                state.copy(
                    confirmNewPasswordFieldState = state.confirmNewPasswordFieldState.copy(
                        hasError = false,
                        errorText = null
                    )
                )
            )
            updateConfirmPasswordField()
        }
    }

    /**
     * Runs on every keyboard event, together with the other two keyboard handlers, whichever field
     * has focus. An opening event matches no branch and only arms keyboardWasOpened.
     */
    private fun onConfirmPasswordKeyboardChanged(isOpened: Boolean) {
        if (isOpened) {
            keyboardWasOpened = true
        }

        when {
            // When the keyboard closes and this field is touched and empty, the field is marked in
            // error. Because keyboardWasOpened is shared, closing the keyboard from another field
            // also flags this one if it was visited and left empty.
            confirmPasswordTouched &&
                    keyboardWasOpened &&
                    !isOpened &&
                    state.confirmNewPasswordFieldState.text.isEmpty() -> {
                setState(
                    state.copy(
                        confirmNewPasswordFieldState = state.confirmNewPasswordFieldState.copy(
                            hasError = true
                        )
                    )
                )
                updateConfirmPasswordField()
            }
            // When the keyboard closes with text present, the error clears. The mismatch check
            // that follows can set it again if the text differs from the new password.
            confirmPasswordTouched &&
                    keyboardWasOpened &&
                    !isOpened &&
                    state.confirmNewPasswordFieldState.text.isNotEmpty() -> {
                setState(
                    state.copy(
                        confirmNewPasswordFieldState = state.confirmNewPasswordFieldState.copy(
                            hasError = false,
                            errorText = null
                        )
                    )
                )
                updateConfirmPasswordField()
            }
        }
    }

    /**
     * Follows the same pattern as the confirm field, but the blur check needs only this field's
     * own touched flag.
     */
    private fun onCurrentPasswordFocusChanged(isFocused: Boolean) {
        if (isFocused) {
            currentPasswordTouched = true
        }

        if (!isFocused &&
            currentPasswordTouched &&
            state.currentPasswordFieldState.text.isEmpty()
        ) {
            setState(
                state.copy(
                    currentPasswordFieldState = state.currentPasswordFieldState.copy(
                        hasError = true,
                        errorText = ""
                    )
                )
            )
            // Reconciles the confirm field even though only the current-password field changed, so
            // every field update leaves the mismatch state consistent.
            updateConfirmPasswordField()
        } else {
            setState(
                state.copy(
                    currentPasswordFieldState = state.currentPasswordFieldState.copy(
                        hasError = false,
                        errorText = null
                    )
                )
            )
            updateConfirmPasswordField()
        }
    }

    /**
     * Keyboard-close check for the current-password field. Its error branch sets hasError and
     * leaves errorText as it was.
     */
    private fun onCurrentPasswordKeyboardChanged(isOpened: Boolean) {
        if (isOpened) {
            keyboardWasOpened = true
        }

        when {
            currentPasswordTouched &&
                    keyboardWasOpened &&
                    !isOpened &&
                    state.currentPasswordFieldState.text.isEmpty() -> {
                setState(
                    state.copy(
                        currentPasswordFieldState = state.currentPasswordFieldState.copy(
                            hasError = true
                        )
                    )
                )
                updateConfirmPasswordField()
            }
            currentPasswordTouched &&
                    keyboardWasOpened &&
                    !isOpened &&
                    state.currentPasswordFieldState.text.isNotEmpty() -> {
                setState(
                    state.copy(
                        currentPasswordFieldState = state.currentPasswordFieldState.copy(
                            hasError = false,
                            errorText = null
                        )
                    )
                )
                updateConfirmPasswordField()
            }
        }
    }

    /**
     * The blur error here also needs confirmPasswordTouched, so an empty new password is not
     * flagged on blur until the confirm field has been focused at least once.
     */
    private fun onNewPasswordFocusChanged(isFocused: Boolean) {
        if (isFocused) {
            newPasswordTouched = true
        }

        if (!isFocused &&
            newPasswordTouched &&
            confirmPasswordTouched &&
            state.newPasswordFieldState.text.isEmpty()
        ) {
            setState(
                state.copy(
                    newPasswordFieldState = state.newPasswordFieldState.copy(
                        hasError = true,
                        errorText = ""
                    )
                )
            )
            updateConfirmPasswordField()
        } else {
            setState(
                state.copy(
                    newPasswordFieldState = state.newPasswordFieldState.copy(
                        hasError = false,
                        errorText = null
                    )
                )
            )
            updateConfirmPasswordField()
        }
    }

    /**
     * Keyboard-close check for the new-password field. Its clearing branch resets hasError but
     * leaves errorText unchanged.
     */
    private fun onNewPasswordKeyboardChanged(isOpened: Boolean) {
        if (isOpened) {
            keyboardWasOpened = true
        }

        when {
            newPasswordTouched &&
                    keyboardWasOpened &&
                    !isOpened &&
                    state.newPasswordFieldState.text.isEmpty() -> {
                setState(
                    state.copy(
                        newPasswordFieldState = state.newPasswordFieldState.copy(
                            hasError = true
                        )
                    )
                )
                updateConfirmPasswordField()
            }
            newPasswordTouched &&
                    keyboardWasOpened &&
                    !isOpened &&
                    state.newPasswordFieldState.text.isNotEmpty() -> {
                setState(
                    state.copy(
                        newPasswordFieldState = state.newPasswordFieldState.copy(
                            hasError = false
                        )
                    )
                )
                updateConfirmPasswordField()
            }
        }
    }

    /**
     * Read-only view of the latest state. Every handler reads it, copies it and writes the copy
     * back through setState.
     */
    val state: ChangePasswordState
        get() = stateHolder.value

    /**
     * By default compares the current field texts using exact, case-sensitive equality. Two empty
     * strings count as a match, which is why updateConfirmPasswordField first checks that both
     * fields are filled.
     */
    private fun passwordsMatch(
        newPassword: String = state.newPasswordFieldState.text,
        confirmNewPassword: String = state.confirmNewPasswordFieldState.text
    ): Boolean {
        return newPassword == confirmNewPassword
    }

    /**
     * Single entry point for UI events. OnBack and OnUpdatePasswordSuccess change nothing here.
     */
    fun handleEvents(event: ChangePasswordEvent) {
        event.let {
            when (it) {
                ChangePasswordEvent.OnBack -> {
                }
                is ChangePasswordEvent.OnCurrentPasswordFieldFocusChanged -> {
                    onCurrentPasswordFocusChanged(it.isFocused)
                }
                is ChangePasswordEvent.OnCurrentPasswordFieldChange -> {
                    // The text is stored before updateSaveButtonState runs, because isFormValid
                    // reads the field texts from state.
                    setState(
                        state.copy(
                            currentPasswordFieldState = state.currentPasswordFieldState.copy(
                                text = it.text
                            )
                        )
                    )
                    updateSaveButtonState()
                    // Runs after the button update so the confirm field's error and helper message
                    // reflect the text just stored.
                    updateConfirmPasswordField()
                }
                is ChangePasswordEvent.OnNewPasswordFieldFocusChanged -> {
                    onNewPasswordFocusChanged(it.isFocused)
                }
                is ChangePasswordEvent.OnNewPasswordFieldChange -> {
                    setState(state.copy(newPasswordFieldState = state.newPasswordFieldState.copy(text = it.text)))
                    updateSaveButtonState()
                    updateConfirmPasswordField()
                }
                is ChangePasswordEvent.OnConfirmNewPasswordFieldFocusChanged -> {
                    onConfirmPasswordFocusChanged(it.isFocused)
                }
                is ChangePasswordEvent.OnConfirmNewPasswordFieldChange -> {
                    setState(
                        state.copy(
                            confirmNewPasswordFieldState = state.confirmNewPasswordFieldState.copy(
                                text = it.text
                            )
                        )
                    )
                    updateSaveButtonState()
                    updateConfirmPasswordField()
                }
                is ChangePasswordEvent.OnKeyboardStatusChanged -> {
                    // One keyboard event is checked against all three fields, and then the button
                    // and mismatch state are recomputed.
                    onCurrentPasswordKeyboardChanged(it.isOpened)
                    onNewPasswordKeyboardChanged(it.isOpened)
                    onConfirmPasswordKeyboardChanged(it.isOpened)
                    updateSaveButtonState()
                    updateConfirmPasswordField()
                }
                is ChangePasswordEvent.OnSaveNewPassword -> {
                    // Connectivity is checked synchronously before each save attempt. The
                    // passwords sent come from the event, not from the field state.
                    isNetworkConnected = getNetworkConnectionUseCase.isNetworkConnected()
                    if (isNetworkConnected) {
                        performUpdatePassword(it.oldPassword, it.newPassword)
                    } else {
                        // When offline, nothing is sent, and the alert stays up until
                        // OnLostConnectivityAlertDismiss clears it.
                        setState(
                            state.copy(
                                showLostConnectivityAlert = true
                            )
                        )
                    }
                }
                ChangePasswordEvent.OnLostConnectivityAlertDismiss -> {
                    setState(
                        state.copy(
                            showLostConnectivityAlert = false
                        )
                    )
                }
                ChangePasswordEvent.OnUpdatePasswordSuccess -> {
                }
                is ChangePasswordEvent.OnErrorDialogRetry -> {
                    // Retry only returns the screen to Idle and re-enables the button with its
                    // label. The user must press save again to send another request.
                    setState(
                        state.copy(
                            changePasswordStatus = ChangePasswordStatus.Idle,
                            saveNewPasswordButtonState = ButtonState(
                                text = stringProvider.getString(R.string.account_accountDetails_changePassword_button),
                                state = NNButtonState.DEFAULT
                            )
                        )
                    )
                }
                ChangePasswordEvent.OnTrackChangePasswordScreenEvent -> {
                    trackChangePasswordScreen()
                }
            }
        }
    }

    /**
     * The request is launched and not awaited here. Its outcome arrives through
     * watchUpdatePasswordState.
     */
    private fun performUpdatePassword(oldPassword: String, newPassword: String) {
        viewModelScope.launch {
            updatePasswordUseCase.execute(oldPassword = oldPassword, newPassword = newPassword)
        }
    }

    private fun onUpdatePasswordStateChanged(result: UpdatePasswordUseCaseState) {
        when (result) {
            // Idle disables the button whatever the fields hold. The next text or keyboard event
            // re-enables it if isFormValid passes.
            UpdatePasswordUseCaseState.Idle -> {
                setState(
                    state.copy(
                        changePasswordStatus = ChangePasswordStatus.Idle,
                        errorResponse = null,
                        saveNewPasswordButtonState = ButtonState(
                            text = stringProvider.getString(R.string.account_accountDetails_changePassword_button),
                            state = NNButtonState.DISABLED
                        ),
                        helperMessage = null
                    )
                )
            }
            // The button shows LOADING during the request. Text and keyboard events call
            // updateSaveButtonState, which sets the button to DEFAULT or DISABLED in place of
            // LOADING.
            UpdatePasswordUseCaseState.InProgress -> {
                setState(
                    state.copy(
                        changePasswordStatus = ChangePasswordStatus.Loading,
                        errorResponse = null,
                        saveNewPasswordButtonState = ButtonState(
                            text = stringProvider.getString(R.string.account_accountDetails_changePassword_button),
                            state = NNButtonState.LOADING
                        ),
                        helperMessage = null
                    )
                )
            }
            UpdatePasswordUseCaseState.Success -> {
                // The completion analytics event is sent before the UI switches to Success.
                trackPasswordChangeComplete()
                setState(
                    state.copy(
                        changePasswordStatus = ChangePasswordStatus.Success,
                        errorResponse = null,
                        saveNewPasswordButtonState = ButtonState(
                            text = stringProvider.getString(R.string.account_accountDetails_changePassword_button),
                            state = NNButtonState.DEFAULT
                        ),
                        helperMessage = null
                    )
                )
            }
            is UpdatePasswordUseCaseState.BruteForceTimer -> {
                // The remaining time is passed as the error-code argument, and no error response
                // is given. So AccountUtils picks the message from that value, and no error
                // analytics event is sent.
                showUpdateError(result.remainingTime)
            }
            is UpdatePasswordUseCaseState.BruteForceError -> {
                // Every remaining failure type takes the same path: its response code picks the
                // user message, and the full response, if present, is tracked.
                showUpdateError(result.errorResponse?.code, result.errorResponse)
            }
            is UpdatePasswordUseCaseState.Forbidden -> {
                showUpdateError(result.errorResponse?.code, result.errorResponse)
            }
            is UpdatePasswordUseCaseState.NotFound -> {
                showUpdateError(result.errorResponse?.code, result.errorResponse)
            }
            is UpdatePasswordUseCaseState.TooManyRequests -> {
                showUpdateError(result.errorResponse?.code, result.errorResponse)
            }
            is UpdatePasswordUseCaseState.ServerError -> {
                showUpdateError(result.errorResponse?.code, result.errorResponse)
            }
            is UpdatePasswordUseCaseState.Unknown -> {
                showUpdateError(result.errorResponse?.code, result.errorResponse)
            }
            is UpdatePasswordUseCaseState.GenericError -> {
                showUpdateError(result.errorResponse?.code, result.errorResponse)
            }
        }
    }

    /**
     * Sets Error status with a message resource chosen from the code, and leaves the button in
     * DEFAULT so the user can try again.
     */
    private fun showUpdateError(errorCode: String?, errorResponse: ErrorResponse? = null) {
        setState(
            state.copy(
                changePasswordStatus = ChangePasswordStatus.Error,
                userErrorMessageResId = AccountUtils.getUpdatePasswordErrorMessageResId(errorCode),
                saveNewPasswordButtonState = ButtonState(
                    text = stringProvider.getString(R.string.account_accountDetails_changePassword_button),
                    state = NNButtonState.DEFAULT
                ),
                helperMessage = null
            )
        )
        trackUpdateError(errorResponse)
    }

    /**
     * Valid when the current and new passwords are non-empty and the confirmation equals the new
     * one. For example, "abc"/"xyz"/"xyz" passes and "abc"/"xyz"/"xy" fails. No length or strength
     * rule is applied here.
     */
    private fun isFormValid(
        currentPassword: String = state.currentPasswordFieldState.text,
        newPassword: String = state.newPasswordFieldState.text,
        confirmNewPassword: String = state.confirmNewPasswordFieldState.text
    ): Boolean {
        return currentPassword.isNotEmpty() &&
                newPassword.isNotEmpty() &&
                newPassword == confirmNewPassword
    }

    private fun trackPasswordChangeComplete() {
        val params = AnalyticsUtils.trackingBundle(
            screenName = "change password complete",
            pageType = "account",
            pageCategory = "settings"
        )
        with(AnalyticsUtils) { params.safePutString("action_type", "change password complete") }
        val type = "profile_interaction"
        trackEventUseCase.execute(type, params)
    }

    private fun trackChangePasswordScreen() {
        val params = AnalyticsUtils.trackingBundle(
            pageName = "account-change-password",
            screenName = "account-change-password",
            pageType = "account"
        )
        val screen = "account-change-password"
        trackScreenDisplayUseCase.execute(screen, params)
    }

    /**
     * Nothing is tracked when the response is null, which is always the case for the brute-force
     * timer.
     */
    private fun trackUpdateError(errorResponse: ErrorResponse?) {
        errorResponse?.let {
            val params = AnalyticsUtils.trackingBundle(
                screenName = "change password complete",
                pageType = "account",
                pageCategory = "settings"
            )
            with(AnalyticsUtils) { params.safePutString("error_type", "account") }
            with(AnalyticsUtils) { params.safePutString("error_name", it.message) }
            // Kotlin's toString turns a null code into the text "null" rather than leaving the
            // value out.
            with(AnalyticsUtils) { params.safePutString("error_code", it.code.toString()) }
            with(AnalyticsUtils) { params.safePutString("is_fatal", "false") }
            val type = "error_tracking"
            trackEventUseCase.execute(type, params)
        }
    }

    /**
     * Replaces the whole state object. Each caller copies the state it has just read, so a later
     * setState in the same handler builds on the earlier one.
     */
    private fun setState(state: ChangePasswordState) {
        stateHolder.value = state
    }

    // Flags a mismatch only once both new password fields hold text. An empty confirm field keeps
    // the error its blur or keyboard check set; one left from a mismatch, which came with the
    // helper message, clears.
    private fun updateConfirmPasswordField() {
        // Both texts must be non-empty before a mismatch can be reported. For example, new "abc"
        // with confirm "" gives newPasswordFilled false and no helper message.
        val newPasswordFilled = state.newPasswordFieldState.text.isNotEmpty()
            && state.confirmNewPasswordFieldState.text.isNotEmpty()
        val confirmNewPasswordMatches = newPasswordFilled
            && passwordsMatch()

        // Because && binds tighter than ||, hasError is true on a mismatch, or when the field is
        // empty, already in error and no helper message was set in the state read before this
        // copy. For example, new "abc" with confirm "ab" sets the error and the helper message;
        // typing the last "c" makes them match and clears both.
        setState(
            state.copy(
                confirmNewPasswordFieldState = state.confirmNewPasswordFieldState.copy(
                    hasError = newPasswordFilled && !confirmNewPasswordMatches ||
                        state.confirmNewPasswordFieldState.run { text.isEmpty() && hasError } && state.helperMessage == null,
                    errorText = ""
                ),
                helperMessage = if (newPasswordFilled && !confirmNewPasswordMatches) {
                    // The helper message is set only on a mismatch and cleared on every other
                    // call, so it also serves as the marker that the second hasError term checks.
                    stringProvider.getString(R.string.account_updatePassword_passwordNotMatchError_title)
                } else {
                    null
                }
            )
        )
    }

    /**
     * Changes only the button between DEFAULT and DISABLED and keeps its current text.
     */
    private fun updateSaveButtonState() {
        setState(
            state.copy(
                saveNewPasswordButtonState = state.saveNewPasswordButtonState
                    .copy(state = if (isFormValid()) NNButtonState.DEFAULT else NNButtonState.DISABLED)
            )
        )
    }
}
