/*
 * Holds the password-recovery screen state in a Compose MutableState and updates it as
 * RecoverPasswordEvent values arrive through handleEvents. Typing updates the email text and
 * enables the send button only for a valid address, while opening and closing the keyboard decide
 * when field errors appear. Sending first checks connectivity. It then, in viewModelScope,
 * disables the field, shows a loading button, calls the recovery use case, stores Success or
 * Failure and logs an analytics event. Every change replaces the whole state through copy and
 * setState, so each step builds on the state the previous one wrote.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.recoverpassword

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanrevo.nespresso.component.NNButtonState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.resources.StringProvider
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.GetNetworkConnectionUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.account.RecoverPasswordUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackEventUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AccountUtils
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AnalyticsUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class RecoverPasswordViewModel @Inject constructor(
    private val recoverPasswordUseCase: RecoverPasswordUseCase,
    private val stringProvider: StringProvider,
    private val getNetworkConnectionUseCase: GetNetworkConnectionUseCase,
    private val trackEventUseCase: TrackEventUseCase
) : ViewModel() {

    /**
     * Backing Compose state: a composable that reads state recomposes whenever setState assigns a
     * new value.
     */
    private val mutableState: MutableState<RecoverPasswordState> = mutableStateOf(RecoverPasswordState())
    val state: RecoverPasswordState
        get() = mutableState.value

    private var networkConnected = true

    // Set once the keyboard has been opened; field errors are only shown after that.
    private var emailTouched = false

    /**
     * Re-queries connectivity on every call instead of relying on the field. When offline, action
     * is skipped and only the alert flag is raised, which OnLostConnectivityAlertDismiss clears
     * again.
     */
    private fun runIfNetworkConnected(action: () -> Unit) {
        networkConnected = getNetworkConnectionUseCase.isNetworkConnected()
        if (networkConnected) {
            action()
        } else {
            setState(
                state.copy(
                    showLostConnectivityAlert = true
                )
            )
        }
    }

    /**
     * Marks the field touched when the keyboard opens and re-validates only when it closes. For
     * example, opening then closing with invalid text sets hasError, and closing with valid text
     * clears hasError and errorText. While the keyboard is open, or before it was ever opened, the
     * state is left unchanged.
     */
    fun onKeyboardStatusChanged(keyboardOpened: Boolean) {
        if (keyboardOpened) {
            emailTouched = true
        }

        setState(
            if (emailTouched && !keyboardOpened && isEmailValid()) {
                state.copy(
                    emailFieldState = state.emailFieldState.copy(
                        hasError = false,
                        errorText = null
                    )
                )
            } else if (emailTouched && !keyboardOpened && !isEmailValid()) {
                // errorText keeps its previous value; only the flag is raised.
                state.copy(
                    emailFieldState = state.emailFieldState.copy(
                        hasError = true
                    )
                )
            } else {
                state
            }
        )
    }

    /**
     * Defaults to the current field text, so a call with no argument validates whatever the state
     * holds at that moment.
     */
    fun isEmailValid(email: String = state.emailFieldState.text): Boolean {
        return with(AccountUtils) { email.isValidEmailAddress() }
    }

    fun trackResetEvent() {
        val bundle = AnalyticsUtils.trackingBundle(
            screenName = "forgot-password-page",
            pageType = "connectivity",
            pageCategory = "login"
        )

        trackEventUseCase.execute("login_forgot_password_reset", bundle)
    }

    /**
     * Restores the field and button defaults; showLostConnectivityAlert keeps its current value.
     */
    fun reset() {
        setState(
            state.copy(
                emailFieldState = state.emailFieldState.copy(
                    text = "",
                    hasError = false,
                    errorText = null,
                    enabled = true,
                ),
                sendInstructionsState = NNButtonState.DISABLED,
                recoverEmailSucceeded = RecoverEmailResultState.Uninitialised
            )
        )

        // Cleared so that closing the keyboard after a reset shows no error until the keyboard has
        // been opened again.
        emailTouched = false
    }

    fun handleEvents(event: RecoverPasswordEvent) {
        when (event) {
            RecoverPasswordEvent.OnSendInstructionsClicked -> {
                runIfNetworkConnected { validateEmail() }
            }
            is RecoverPasswordEvent.OnEmailChange -> {
                // Each keystroke clears any shown error. The second setState copies from the state
                // the first one wrote, so the new text is kept.
                setState(
                    state.copy(
                        emailFieldState = state.emailFieldState.copy(
                            text = event.email,
                            hasError = false,
                            errorText = null
                        )
                    )
                )
                // The button is enabled only when the typed address passes the same AccountUtils
                // check that isEmailValid uses.
                setState(
                    state.copy(
                        sendInstructionsState = if (with(AccountUtils) { (event.email
                            ).isValidEmailAddress() }
                        ) NNButtonState.DEFAULT else NNButtonState.DISABLED
                    )
                )
            }
            RecoverPasswordEvent.OnKeyboardDoneClicked -> {
                validateEmail()
            }
            is RecoverPasswordEvent.OnKeyboardStatusChanged -> {
                onKeyboardStatusChanged(event.isOpened)
            }
            RecoverPasswordEvent.OnCloseClicked -> reset()
            RecoverPasswordEvent.OnLostConnectivityAlertDismiss -> {
                setState(state.copy(showLostConnectivityAlert = false))
            }
        }
    }

    /**
     * Replaces the state wholesale, so callers must copy from state to keep the other fields.
     */
    fun setState(newState: RecoverPasswordState) {
        mutableState.value = newState
    }

    fun validateEmail() {
        // viewModelScope runs on the main dispatcher, and validity is read from the current state
        // when the coroutine starts.
        viewModelScope.launch {
            if (isEmailValid()) {
                // The field is disabled and the button shows LOADING while the request runs, so
                // the text cannot change before the use case reads it.
                setState(
                    state.copy(
                        emailFieldState = state.emailFieldState.copy(
                            enabled = false,
                        ),
                        sendInstructionsState = NNButtonState.LOADING
                    )
                )
                // Suspends until the use case returns; only isSuccess is inspected, and any error
                // detail is dropped.
                val result = recoverPasswordUseCase.execute(state.emailFieldState.text)
                // The field stays disabled and the button stays LOADING after either outcome;
                // reset restores them.
                setState(
                    state.copy(
                        recoverEmailSucceeded = if (result.isSuccess) RecoverEmailResultState.Success else RecoverEmailResultState.Failure
                    )
                )
                // Logged after both success and failure.
                trackResetEvent()
            } else {
                // For invalid text, the field is flagged and the button disabled without calling
                // the use case.
                setState(
                    state.copy(
                        emailFieldState = state.emailFieldState.copy(
                            hasError = true
                        ),
                        sendInstructionsState = NNButtonState.DISABLED
                    )
                )
            }
        }
    }
}
