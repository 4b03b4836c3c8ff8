/*
 * Drives the login screen by keeping one immutable LoginState in a Compose state holder and
 * replacing it through setState, always copying from the value current at that moment. UI actions
 * arrive through handleEvents. Login and create-account requests first pass a live network check
 * and then start the use cases in viewModelScope. Their outcomes come back as streams that init
 * starts collecting, and handleLoginState and handleRegisterState map each outcome onto button,
 * field, loading and banner state, opening the session on success. Field validation depends on
 * private flags that focus and keyboard events set, and the tracking helpers build analytics
 * bundles and pass them to the tracking use cases.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.login

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanrevo.nespresso.component.NNButtonState
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.resources.StringProvider
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.SessionManager
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.GetNetworkConnectionUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.account.LoginUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.account.LoginUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.account.RegisterUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.account.RegisterUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.environment.GetInitialOptionsUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackEventUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackScreenDisplayUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AccountUtils
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AnalyticsUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * getInitialOptionsUseCase is a plain constructor parameter rather than a property, so it can only
 * be used while the object is being built, and init reads it once there.
 */
@HiltViewModel
class LoginViewModel @Inject constructor(
    getInitialOptionsUseCase: GetInitialOptionsUseCase,
    private val loginUseCase: LoginUseCase,
    private val registerUseCase: RegisterUseCase,
    private val sessionManager: SessionManager,
    private val getNetworkConnectionUseCase: GetNetworkConnectionUseCase,
    private val trackScreenDisplayUseCase: TrackScreenDisplayUseCase,
    private val trackEventUseCase: TrackEventUseCase,
    private val stringProvider: StringProvider
) : ViewModel() {

    /**
     * Holding the state in mutableStateOf lets Compose readers of state recompose whenever the
     * whole object is swapped. Every update builds a new LoginState with copy instead of mutating
     * fields in place.
     */
    private val stateHolder = mutableStateOf(LoginState())
    /**
     * The getter reads the holder on each access. A setState followed by another state.copy
     * therefore builds on the value just written, which is why several updates can be chained one
     * after another.
     */
    val state: LoginState get() = stateHolder.value

    /**
     * Set to true when the keyboard is reported open while the recover password dialog is not
     * showing. Nothing here sets it back to false, so once set it stays set for the life of this
     * view model.
     */
    private var recoverPasswordDialogOpened = false
    /**
     * Becomes true on the first focus of the email field and is never cleared. It keeps errors
     * from appearing on a field the user has not yet touched.
     */
    private var emailFieldVisited = false
    /**
     * Same rule as emailFieldVisited, for the password field. It is set by onPasswordFocusChanged
     * and read by both password validators.
     */
    private var passwordFieldVisited = false
    /**
     * Refreshed on every call to runIfConnected from the connection use case. No other method here
     * reads it.
     */
    private var networkConnected = true

    init {
        // Read synchronously before anything else. If options.store is null, or its location is
        // null, currentCountry becomes an empty string through orEmpty.
        val options = getInitialOptionsUseCase.execute()
        // Gives both buttons their localized labels and the DEFAULT state. Later updates often
        // copy only the button state, so these texts stay in place unless a handler rebuilds the
        // ButtonState.
        setState(
            state.copy(
                loginButtonState = ButtonState(
                    text = stringProvider.getString(R.string.login_buttons_login),
                    state = NNButtonState.DEFAULT
                ),
                registerButtonState = ButtonState(
                    text = stringProvider.getString(R.string.login_buttons_createAccount),
                    state = NNButtonState.DEFAULT
                ),
                currentCountry = options.store?.location.orEmpty()
            )
        )

        // Each of the three launches runs in its own coroutine under viewModelScope, so a
        // collector never waits on init() or on the other collector, and all of them are cancelled
        // when the view model is cleared.
        viewModelScope.launch {
            loginUseCase.init()
        }

        viewModelScope.launch {
            // The login and register results come back through this collector, not from
            // performLogin. The handlers are plain functions, so each one finishes its state
            // update before collectLatest takes the next value.
            loginUseCase.watchLoginState().collectLatest { handleLoginState(it) }
        }

        viewModelScope.launch {
            registerUseCase.watchRegisterState().collectLatest { handleRegisterState(it) }
        }
    }

    /**
     * The connection check runs again on every request rather than relying on a cached value. When
     * offline, the action is dropped and showLostConnectivityAlert turns on until
     * OnLostConnectivityAlertDismiss clears it.
     */
    private fun runIfConnected(onConnected: () -> Unit) {
        networkConnected = getNetworkConnectionUseCase.isNetworkConnected()
        if (networkConnected) {
            onConnected()
        } else {
            setState(
                state.copy(
                    showLostConnectivityAlert = true
                )
            )
        }
    }

    /**
     * The cast throws ClassCastException for any other event type. It is only reached from the
     * OnLogin branch of handleEvents, which guarantees the type.
     */
    private fun onLoginEvent(event: LoginEvent) {
        event as LoginEvent.OnLogin
        performLogin(email = event.email, password = event.password)
    }

    private fun onCreateAccountEvent(event: LoginEvent) {
        // This runs inside runIfConnected, so the registration-start event is only recorded when a
        // connection exists and registration is actually attempted.
        trackRegistrationStart()
        event as LoginEvent.OnCreateAccount
        performRegister(event.activity, event.legalUrl)
    }

    /**
     * Both arguments default to the texts already stored in state. Change events pass the new text
     * explicitly because state does not hold it yet. For example, any email with an empty password
     * gives false, since the password check needs at least one character.
     */
    fun isFormValid(
        email: String = state.emailFieldState.text,
        password: String = state.passwordFieldState.text
    ) = with(AccountUtils) { email.isValidEmailAddress() } && password.isNotEmpty()

    fun onEmailFocusChanged(isFocused: Boolean) {

        // Marks the field as visited on focus gain. Errors are only raised later, on focus loss,
        // so the first focus never shows one.
        if (isFocused) emailFieldVisited = true
        setState(
            when {
                // Focus lost after a visit with an empty field: raise the error and show the
                // empty-email message.
                !isFocused && emailFieldVisited && state.emailFieldState.text.isEmpty() ->
                    state.copy(
                        emailFieldState = state.emailFieldState.copy(
                            hasError = true,
                            errorText = stringProvider.getString(
                                R.string.login_errors_emptyEmail
                            )
                        )
                    )
                // Focus lost after a visit with text that AccountUtils rejects. Only hasError is
                // set here, and errorText is left as it was.
                !isFocused && emailFieldVisited && !with(AccountUtils) { state.emailFieldState.text.isValidEmailAddress() } ->
                    state.copy(
                        emailFieldState = state.emailFieldState.copy(
                            hasError = true
                        )
                    )
                else -> state.copy(
                    emailFieldState = state.emailFieldState.copy(
                        hasError = false,
                        errorText = null
                    )
                )
            }
        )

        // Reads the state written just above and recomputes whether the login button is enabled
        // from the stored email and password texts.
        setState(
            state.copy(
                loginButtonState = state.loginButtonState.copy(
                    state = if (isFormValid()) NNButtonState.DEFAULT else NNButtonState.DISABLED
                )
            )
        )
    }

    // Validates the email field once the keyboard closes outside the recover password dialog.
    fun onRecoverPasswordDialogChanged(isOpened: Boolean) {
        // Sets the shared flag when the keyboard opens outside the recover password dialog.
        // validatePasswordField applies the same rule, so whichever of them runs first on an
        // OnKeyboardStatusChanged event sets it.
        if (isOpened && !state.isRecoverPasswordDialogShowing) recoverPasswordDialogOpened = true
        // Every branch requires the keyboard to be closed, the flag to be set and the recover
        // password dialog to be hidden. In any other case the state is written back unchanged, and
        // the login button state is not recomputed here.
        setState(
            when {
                // Empty email after a visit gets the same error and message as on focus loss.
                emailFieldVisited && recoverPasswordDialogOpened &&
                    !isOpened && state.emailFieldState.text.isEmpty() &&
                    !state.isRecoverPasswordDialogShowing ->
                    state.copy(
                        emailFieldState = state.emailFieldState.copy(
                            hasError = true,
                            errorText = stringProvider.getString(
                                R.string.login_errors_emptyEmail
                            )
                        )
                    )
                // Non-empty invalid email gets only the error flag, and its current errorText is
                // kept.
                emailFieldVisited && recoverPasswordDialogOpened &&
                    !isOpened && !with(AccountUtils) { state.emailFieldState.text.isValidEmailAddress() } &&
                    !state.isRecoverPasswordDialogShowing ->
                    state.copy(
                        emailFieldState = state.emailFieldState.copy(
                            hasError = true
                        )
                    )
                // Unlike the two branches above, this one does not require emailFieldVisited, so a
                // valid email clears its error even if the field never had focus.
                recoverPasswordDialogOpened && !isOpened && with(AccountUtils) { state.emailFieldState.text.isValidEmailAddress() } &&
                    !state.isRecoverPasswordDialogShowing ->
                    state.copy(
                        emailFieldState = state.emailFieldState.copy(
                            hasError = false,
                            errorText = null
                        )
                    )
                else -> state
            }
        )
    }

    /**
     * Only emptiness is checked for the password, not its format. Any focus change that does not
     * meet the error condition clears the password error.
     */
    fun onPasswordFocusChanged(isFocused: Boolean) {
        if (isFocused) passwordFieldVisited = true
        setState(
            when {
                // Needs focus lost, a prior visit and empty text. For example, focusing the field
                // and then leaving it blank shows the empty-password message.
                !isFocused && passwordFieldVisited && state.passwordFieldState.text.isEmpty() ->
                    state.copy(
                        passwordFieldState = state.passwordFieldState.copy(
                            hasError = true,
                            errorText = stringProvider.getString(
                                R.string.login_errors_emptyPassword
                            )
                        )
                    )
                else -> state.copy(
                    passwordFieldState = state.passwordFieldState.copy(
                        hasError = false,
                        errorText = null
                    )
                )
            }
        )
    }

    // Validates the password field once the keyboard closes outside the recover password dialog.
    fun validatePasswordField(isOpened: Boolean) {
        // Shares recoverPasswordDialogOpened with onRecoverPasswordDialogChanged. When both run on
        // one event, the flag is already true by the time this line is reached.
        if (isOpened && !state.isRecoverPasswordDialogShowing) recoverPasswordDialogOpened = true
        setState(
            when {
                // Same gating as the email validator: keyboard closed, flag set, field visited and
                // the recover password dialog hidden.
                passwordFieldVisited && recoverPasswordDialogOpened &&
                    !isOpened && state.passwordFieldState.text.isEmpty() &&
                    !state.isRecoverPasswordDialogShowing ->
                    state.copy(
                        passwordFieldState = state.passwordFieldState.copy(
                            hasError = true,
                            errorText = stringProvider.getString(
                                R.string.login_errors_emptyPassword
                            )
                        )
                    )
                // A non-empty password after a visit clears its error, and every other case leaves
                // the state unchanged.
                passwordFieldVisited && recoverPasswordDialogOpened &&
                    !isOpened && state.passwordFieldState.text.isNotEmpty() &&
                    !state.isRecoverPasswordDialogShowing ->
                    state.copy(
                        passwordFieldState = state.passwordFieldState.copy(
                            hasError = false,
                            errorText = null
                        )
                    )
                else -> state
            }
        )
    }

    /**
     * Puts the screen back into an editable state after an unexpected failure. Both buttons become
     * DEFAULT regardless of isFormValid, both fields are enabled, and the banner pairs the login
     * error title with the generic message.
     */
    fun showGenericErrorBanner() {
        val errorMessage = stringProvider.getString(R.string.common_errors_generic)
        val bannerTitle = stringProvider.getString(R.string.login_errors_banner_title)
        setState(
            state.copy(
                isLoading = false,
                loginButtonState = state.loginButtonState.copy(
                    state = NNButtonState.DEFAULT
                ),
                registerButtonState = state.registerButtonState.copy(
                    state = NNButtonState.DEFAULT
                ),
                emailFieldState = state.emailFieldState.copy(
                    enabled = true
                ),
                passwordFieldState = state.passwordFieldState.copy(
                    enabled = true
                ),
                errorBannerState = ErrorBannerState(bannerTitle, true, errorMessage)
            )
        )
        // Each generic failure is also reported as an error analytics event.
        trackLoginError()
    }

    /**
     * The single entry point for UI events. Only OnLogin and OnCreateAccount go through the
     * connectivity check. Every other event updates state or tracking at once.
     */
    fun handleEvents(event: LoginEvent) {
        when (event) {
            is LoginEvent.OnLogin -> runIfConnected { onLoginEvent(event) }
            is LoginEvent.OnPasswordChange -> {
                // The button state is computed from the incoming text and the stored email, and
                // the text is stored in the same copy, so the two never disagree.
                setState(
                    state.copy(
                        loginButtonState = state.loginButtonState.copy(
                            state = if (isFormValid(password = event.text)) NNButtonState.DEFAULT else NNButtonState.DISABLED
                        ),
                        passwordFieldState = state.passwordFieldState.copy(
                            text = event.text
                        )
                    )
                )
            }

            is LoginEvent.OnEmailChange -> setState(
                state.copy(
                    loginButtonState = state.loginButtonState.copy(
                        state = if (isFormValid(event.text)) NNButtonState.DEFAULT else NNButtonState.DISABLED
                    ),
                    emailFieldState = state.emailFieldState.copy(
                        text = event.text
                    )
                )
            )

            // Only toggles visibility. Nothing else in this view model reads
            // isLocationLanguageShowing.
            LoginEvent.OnHideLocationLanguage -> setState(
                state.copy(
                    isLocationLanguageShowing = false
                )
            )
            // Shows the location and language selector without touching any other state.
            LoginEvent.OnShowLocationLanguage -> setState(state.copy(isLocationLanguageShowing = true))
            is LoginEvent.OnEmailFieldFocusChanged -> onEmailFocusChanged(event.isFocused)
            is LoginEvent.OnPasswordFieldFocusChanged -> onPasswordFocusChanged(event.isFocused)

            // Replaces the banner with a default-constructed ErrorBannerState rather than only
            // flipping a flag, so the title and message are discarded as well.
            LoginEvent.OnHideErrorBanner ->
                setState(
                    state.copy(
                        errorBannerState = ErrorBannerState()
                    )
                )

            // Shows the wrong-credentials banner text but, unlike the WrongCredentialsError
            // result, leaves both fields unflagged and sends no error event.
            LoginEvent.OnShowErrorBanner ->
                setState(
                    state.copy(
                        errorBannerState = ErrorBannerState(
                            stringProvider.getString(R.string.login_errors_banner_title),
                            true,
                            stringProvider.getString(R.string.login_errors_wrongCredentials)
                        )
                    )
                )

            // Hiding the dialog lets the keyboard validators, which skip their work while
            // isRecoverPasswordDialogShowing is true, act again on the next keyboard event.
            LoginEvent.OnHideRecoverPassword -> {
                setState(
                    state.copy(
                        isRecoverPasswordDialogShowing = false
                    )
                )
            }

            // Opening the dialog turns off keyboard-driven field validation until it is hidden
            // again.
            LoginEvent.OnShowRecoverPassword -> {
                setState(
                    state.copy(
                        isRecoverPasswordDialogShowing = true
                    )
                )
                // The forgot-password screen view is recorded on every show, so reopening the
                // dialog records it again.
                trackForgotPasswordScreen()
            }

            // Closes only the information dialog. emailForRecoverPassword keeps its last value.
            LoginEvent.OnHideRecoverPasswordInformation ->
                setState(
                    state.copy(
                        isRecoverPasswordInformationDialogShowing = false
                    )
                )

            is LoginEvent.OnShowRecoverPasswordInformation ->
                setState(
                    state.copy(
                        isRecoverPasswordInformationDialogShowing = true,
                        emailForRecoverPassword = event.emailForRecoverPassword
                    )
                )

            is LoginEvent.OnKeyboardStatusChanged -> {
                // The email check runs before the password check. Both read the same flag and
                // dialog state, so swapping them does not change the resulting errors.
                onRecoverPasswordDialogChanged(event.isOpened)
                validatePasswordField(event.isOpened)
            }

            is LoginEvent.OnTrackScreenEvent -> trackLoginScreen()
            is LoginEvent.OnCreateAccount -> runIfConnected { onCreateAccountEvent(event) }

            // Clears the alert raised by runIfConnected without retrying the action that was
            // blocked.
            LoginEvent.OnLostConnectivityAlertDismiss -> {
                setState(
                    state.copy(
                        showLostConnectivityAlert = false
                    )
                )
            }
        }
    }

    /**
     * Maps each login result onto screen state, and the when must cover every LoginUseCaseState.
     * Most failure branches re-enable the fields and buttons and show a banner with the login
     * error title. BruteForceTimer leaves isLoading and the fields as they are.
     */
    fun handleLoginState(result: LoginUseCaseState) {
        when (result) {
            // Rebuilds both buttons with fresh labels. The login button is only enabled when the
            // stored texts pass isFormValid.
            LoginUseCaseState.Idle -> setState(
                state.copy(
                    isLoading = false,
                    loginButtonState = ButtonState(
                        stringProvider.getString(R.string.login_buttons_login),
                        state =
                            if (isFormValid()) NNButtonState.DEFAULT
                            else NNButtonState.DISABLED
                    ),
                    registerButtonState = ButtonState(
                        stringProvider.getString(R.string.login_buttons_createAccount),
                        state = NNButtonState.DEFAULT
                    ),
                    emailFieldState = state.emailFieldState.copy(
                        enabled = true
                    ),
                    passwordFieldState = state.passwordFieldState.copy(
                        enabled = true
                    )
                )
            )
            // Locks the form while a request runs: both fields are disabled with errors cleared,
            // the login button shows LOADING and the register button is disabled.
            LoginUseCaseState.InProgress -> {
                setState(
                    state.copy(
                        isLoading = true,
                        loginButtonState = ButtonState(
                            stringProvider.getString(R.string.login_buttons_login),
                            state = NNButtonState.LOADING
                        ),
                        registerButtonState = ButtonState(
                            stringProvider.getString(R.string.login_buttons_createAccount),
                            state = NNButtonState.DISABLED
                        ),
                        emailFieldState = state.emailFieldState.copy(
                            hasError = false,
                            errorText = null,
                            enabled = false
                        ),
                        passwordFieldState = state.passwordFieldState.copy(
                            hasError = false,
                            errorText = null,
                            enabled = false
                        )
                    )
                )
            }
            // The session is opened before the screen state changes. The login button and fields
            // are left untouched, so they keep whatever the previous result set.
            LoginUseCaseState.Success -> {
                sessionManager.onLogin()

                // Only the register button is reset and the banner hidden here.
                setState(
                    state.copy(
                        isLoading = false,
                        registerButtonState = state.registerButtonState.copy(
                            state = NNButtonState.DEFAULT
                        ),
                        errorBannerState = ErrorBannerState(isShown = false)
                    )
                )
                // The success event is recorded after the session is opened.
                trackLoginSuccess()
            }
            is LoginUseCaseState.BruteForceTimer -> {
                // remainingTime is used directly as the login button label and also passed as the
                // format argument of the wait message. The button stays DISABLED until a later
                // state replaces it.
                setState(
                    state.copy(
                        loginButtonState = ButtonState(
                            result.remainingTime,
                            state = NNButtonState.DISABLED
                        ),
                        registerButtonState = state.registerButtonState.copy(
                            state = NNButtonState.DEFAULT
                        ),
                        errorBannerState = ErrorBannerState(
                            stringProvider.getString(R.string.login_errors_banner_title),
                            true,
                            stringProvider.getString(
                                R.string.login_errors_waitFormatted,
                                result.remainingTime
                            )
                        )
                    )
                )
            }
            is LoginUseCaseState.WrongCredentialsError -> {
                // Flags both fields as in error without changing their errorText and re-enables
                // them so the user can correct the input.
                setState(
                    state.copy(
                        isLoading = false,
                        loginButtonState = state.loginButtonState.copy(
                            state = NNButtonState.DEFAULT
                        ),
                        registerButtonState = state.registerButtonState.copy(
                            state = NNButtonState.DEFAULT
                        ),
                        emailFieldState = state.emailFieldState.copy(
                            hasError = true,
                            enabled = true
                        ),
                        passwordFieldState = state.passwordFieldState.copy(
                            hasError = true,
                            enabled = true
                        ),
                        errorBannerState = ErrorBannerState(
                            stringProvider.getString(R.string.login_errors_banner_title),
                            true,
                            stringProvider.getString(R.string.login_errors_wrongCredentials)
                        )
                    )
                )
                // Wrong credentials are tracked as a login error.
                trackLoginError()
            }

            is LoginUseCaseState.WrongStoreError -> {
                // A store mismatch re-enables the form without flagging either field, since the
                // input itself was not rejected.
                setState(
                    state.copy(
                        isLoading = false,
                        loginButtonState = state.loginButtonState.copy(
                            state = NNButtonState.DEFAULT
                        ),
                        registerButtonState = state.registerButtonState.copy(
                            state = NNButtonState.DEFAULT
                        ),
                        emailFieldState = state.emailFieldState.copy(
                            enabled = true
                        ),
                        passwordFieldState = state.passwordFieldState.copy(
                            enabled = true
                        ),
                        errorBannerState = ErrorBannerState(
                            stringProvider.getString(R.string.login_errors_banner_title),
                            true,
                            stringProvider.getString(R.string.login_errors_wrongCountry)
                        )
                    )
                )
                // Store errors report the same error event as the other failures.
                trackLoginError()
            }
            is LoginUseCaseState.InactiveAccount -> {
                // An inactive account gets its own banner message, and the fields stay unflagged.
                setState(
                    state.copy(
                        isLoading = false,
                        loginButtonState = state.loginButtonState.copy(
                            state = NNButtonState.DEFAULT
                        ),
                        registerButtonState = state.registerButtonState.copy(
                            state = NNButtonState.DEFAULT
                        ),
                        emailFieldState = state.emailFieldState.copy(
                            enabled = true
                        ),
                        passwordFieldState = state.passwordFieldState.copy(
                            enabled = true
                        ),
                        errorBannerState = ErrorBannerState(
                            stringProvider.getString(R.string.login_errors_banner_title),
                            true,
                            stringProvider.getString(R.string.login_errors_inactiveAccount)
                        )
                    )
                )
                // Inactive accounts are tracked through the same error event.
                trackLoginError()
            }
            is LoginUseCaseState.Forbidden,
            is LoginUseCaseState.NotFound,
            is LoginUseCaseState.TooManyRequests,
            is LoginUseCaseState.ServerError,
            is LoginUseCaseState.Unknown,
            is LoginUseCaseState.GenericError,
            is LoginUseCaseState.BruteForceError -> {
                // Seven different results share one generic banner and one error event, so none of
                // them can be told apart on screen.
                showGenericErrorBanner()
            }
        }
    }

    /**
     * Same recovery as showGenericErrorBanner but with the register error title. The error event
     * it sends is still the one built by trackLoginError.
     */
    fun showRegisterErrorBanner() {
        val errorMessage = stringProvider.getString(R.string.common_errors_generic)
        // The title is the only difference from the login generic banner.
        val bannerTitle = stringProvider.getString(R.string.register_errors_banner_title)
        setState(
            state.copy(
                isLoading = false,
                loginButtonState = state.loginButtonState.copy(
                    state = NNButtonState.DEFAULT
                ),
                registerButtonState = state.registerButtonState.copy(
                    state = NNButtonState.DEFAULT
                ),
                emailFieldState = state.emailFieldState.copy(
                    enabled = true
                ),
                passwordFieldState = state.passwordFieldState.copy(
                    enabled = true
                ),
                errorBannerState = ErrorBannerState(bannerTitle, true, errorMessage)
            )
        )
        // Register failures report through the login error tracker, whose error_name comes from
        // the login banner title.
        trackLoginError()
    }

    /**
     * Maps each registration result onto screen state, and the when must cover every
     * RegisterUseCaseState. Unlike the login flow, InProgress shows no loading here.
     */
    fun handleRegisterState(result: RegisterUseCaseState) {
        when (result) {
            // Idle and InProgress both put the form into its resting look: fields enabled, the
            // register button DEFAULT and the login button enabled only when isFormValid passes.
            RegisterUseCaseState.Idle, RegisterUseCaseState.InProgress -> setState(
                state.copy(
                    isLoading = false,
                    loginButtonState = ButtonState(
                        stringProvider.getString(R.string.login_buttons_login),
                        state =
                            if (isFormValid()) NNButtonState.DEFAULT
                            else NNButtonState.DISABLED
                    ),
                    registerButtonState = ButtonState(
                        stringProvider.getString(R.string.login_buttons_createAccount),
                        state = NNButtonState.DEFAULT
                    ),
                    emailFieldState = state.emailFieldState.copy(
                        enabled = true
                    ),
                    passwordFieldState = state.passwordFieldState.copy(
                        enabled = true
                    )
                )
            )

            is RegisterUseCaseState.Forbidden,
            is RegisterUseCaseState.NotFound,
            is RegisterUseCaseState.TooManyRequests,
            is RegisterUseCaseState.ServerError,
            is RegisterUseCaseState.Unknown,
            is RegisterUseCaseState.GenericError -> {
                // Six failure types share one banner with the register title and the generic
                // message.
                showRegisterErrorBanner()
            }

            RegisterUseCaseState.Success -> {
                // As with login, the session is opened before the state update and the success
                // event that follow.
                sessionManager.onLogin()

                // Only the register button and the banner are reset. The login button and fields
                // are left as they are.
                setState(
                    state.copy(
                        isLoading = false,
                        registerButtonState = ButtonState(
                            stringProvider.getString(R.string.login_buttons_createAccount),
                            state = NNButtonState.DEFAULT
                        ),
                        errorBannerState = ErrorBannerState(isShown = false)
                    )
                )
                // A successful registration is recorded through the same login success event.
                trackLoginSuccess()
            }
            is RegisterUseCaseState.BruteForceTimer -> {
                // Unlike the login timer, this erases both typed texts and disables both fields,
                // and it shows no banner. remainingTime becomes the login button label.
                setState(
                    state.copy(
                        loginButtonState = ButtonState(
                            result.remainingTime,
                            state = NNButtonState.DISABLED
                        ),
                        registerButtonState = ButtonState(
                            stringProvider.getString(R.string.login_buttons_createAccount),
                            state = NNButtonState.DEFAULT
                        ),
                        emailFieldState = TextFieldState(
                            text = "",
                            hasError = false,
                            errorText = null,
                            enabled = false
                        ),
                        passwordFieldState = TextFieldState(
                            text = "",
                            hasError = false,
                            errorText = null,
                            enabled = false
                        )
                    )
                )
            }

            is RegisterUseCaseState.WrongCredentialsError -> {
                // Flags both fields but shows the login banner title with the generic message
                // rather than a credentials-specific one.
                setState(
                    state.copy(
                        isLoading = false,
                        loginButtonState = state.loginButtonState.copy(
                            state = NNButtonState.DEFAULT
                        ),
                        registerButtonState = state.registerButtonState.copy(
                            state = NNButtonState.DEFAULT
                        ),
                        emailFieldState = state.emailFieldState.copy(
                            hasError = true,
                            enabled = true
                        ),
                        passwordFieldState = state.passwordFieldState.copy(
                            hasError = true,
                            enabled = true
                        ),
                        errorBannerState = ErrorBannerState(
                            stringProvider.getString(R.string.login_errors_banner_title),
                            true,
                            stringProvider.getString(R.string.common_errors_generic)
                        )
                    )
                )
                // Tracked through the login error event.
                trackLoginError()
            }
            is RegisterUseCaseState.BruteForceError -> {
                // Shows the register error banner and leaves the fields unchanged, whether enabled
                // or disabled.
                setState(
                    state.copy(
                        isLoading = false,
                        loginButtonState = state.loginButtonState.copy(
                            state = NNButtonState.DEFAULT
                        ),
                        registerButtonState = state.registerButtonState.copy(
                            state = NNButtonState.DEFAULT
                        ),
                        errorBannerState = ErrorBannerState(
                            stringProvider.getString(R.string.register_errors_banner_title),
                            true,
                            stringProvider.getString(R.string.common_errors_generic)
                        )
                    )
                )
                // Tracked through the login error event.
                trackLoginError()
            }
            is RegisterUseCaseState.WrongStoreError -> {
                // Re-enables the form and shows the generic message under the register title.
                setState(
                    state.copy(
                        isLoading = false,
                        loginButtonState = state.loginButtonState.copy(
                            state = NNButtonState.DEFAULT
                        ),
                        registerButtonState = state.registerButtonState.copy(
                            state = NNButtonState.DEFAULT
                        ),
                        emailFieldState = state.emailFieldState.copy(
                            enabled = true
                        ),
                        passwordFieldState = state.passwordFieldState.copy(
                            enabled = true
                        ),
                        errorBannerState = ErrorBannerState(
                            stringProvider.getString(R.string.register_errors_banner_title),
                            true,
                            stringProvider.getString(R.string.common_errors_generic)
                        )
                    )
                )
                // Tracked through the login error event.
                trackLoginError()
            }
        }
    }

    /**
     * The only place the holder is written. Each call replaces the whole LoginState, so a caller
     * that builds from an older value undoes any update made in between.
     */
    fun setState(newState: LoginState) {
        stateHolder.value = newState
    }

    // Track an error event.
    fun trackLoginError() {
        // error_name comes from the localized banner title lowercased with Kotlin's
        // locale-independent lowercase(), so its value changes with the app language.
        val bannerTitle = stringProvider.getString(R.string.login_errors_banner_title)
        // trackingBundle sets the shared page fields, and apply then adds the error-specific keys
        // to the same bundle before it is sent.
        val data = with(AnalyticsUtils) {
            trackingBundle(
                screenName = "login-page",
                pageType = "connectivity",
                pageCategory = "login"
            ).apply {
                safePutString("error_type", "login")
                safePutString("error_name", bannerTitle.lowercase())
                // is_fatal is sent as the string "false", not as a boolean value.
                safePutString("is_fatal", "false")
            }
        }

        // Called directly on the caller's thread, while trackLoginSuccess and
        // trackRegistrationStart call the same use case inside a launched coroutine.
        trackEventUseCase.execute("error_tracking", data)
    }

    // Track the forgot password page.
    fun trackForgotPasswordScreen() {
        // Named arguments include pageName here, which the event helpers leave out.
        val data = AnalyticsUtils.trackingBundle(
            screenName = "forgot-password-page",
            pageName = "forgot-password-page",
            pageType = "connectivity",
            pageCategory = "login"
        )

        trackScreenDisplayUseCase.execute("forgot-password-page", data)
    }

    // Track the login page.
    fun trackLoginScreen() {
        // Positional arguments, so their order must match the parameter order of trackingBundle.
        val data = AnalyticsUtils.trackingBundle("login-page", "login-page", "connectivity", "login")
        trackScreenDisplayUseCase.execute("login-page", data)
    }

    // Track the login success event.
    fun trackLoginSuccess() {
        // Adds the login method and click location to the shared page fields.
        val data = with(AnalyticsUtils) {
            trackingBundle(
                screenName = "login-page",
                pageType = "connectivity",
                pageCategory = "login"
            ).apply {
                safePutString("method", "email")
                safePutString("click_location", "connectivity")
            }
        }
        // The event is sent from a coroutine in viewModelScope, so it does not go out if the scope
        // is cancelled before the coroutine runs.
        viewModelScope.launch {
            trackEventUseCase.execute("login", data)
        }
    }

    // Track the start of the registration funnel.
    fun trackRegistrationStart() {
        // Marks the registration-start step of the sign-up funnel with the account click location.
        val data = with(AnalyticsUtils) {
            trackingBundle(
                screenName = "login-page",
                pageType = "connectivity",
                pageCategory = "login"
            ).apply {
                safePutString("step_name", "registration start")
                safePutString("click_location", "account")
            }
        }
        // Sent from a coroutine in viewModelScope, like the login success event.
        viewModelScope.launch {
            trackEventUseCase.execute("sign_up_funnel", data)
        }
    }

    /**
     * Sets no state itself. Progress and the result arrive through watchLoginState and
     * handleLoginState.
     */
    fun performLogin(email: String, password: String) {
        viewModelScope.launch {
            loginUseCase.execute(email, password)
        }
    }

    /**
     * The activity is passed into a coroutine in viewModelScope, and the outcome arrives through
     * watchRegisterState and handleRegisterState.
     */
    fun performRegister(activity: AppCompatActivity, legalUrl: String) {
        viewModelScope.launch {
            registerUseCase.execute(activity, legalUrl)
        }
    }
}
