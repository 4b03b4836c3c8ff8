/*
 * Renders the login screen as a stateless composable that reads everything from a LoginState and
 * reports every user action upward as a LoginEvent through the single onEvent callback.
 * LoginScreen first decides which overlays to show. It then lays out the logo, the title, the
 * email and password inputs with the login, register and forgot-password actions, and a
 * country-change footer. The text fields keep their own TextFieldValue copies seeded once from
 * state, but login requests send the texts held in state, so the event handler must write each
 * change back into state. The recover-password dialog runs on its own view model and reports its
 * outcome back as hide and show events.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.login

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.NNBanner
import com.lanrevo.nespresso.component.NNBannerPositioning
import com.lanrevo.nespresso.component.NNBannerType
import com.lanrevo.nespresso.component.NNButtonDimension
import com.lanrevo.nespresso.component.NNButtonState
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.component.NNTextInput
import com.lanrevo.nespresso.component.TrailingIconType
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.nespresso.util.NNTextLink
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.recoverpassword.CheckYourInboxDialog
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.recoverpassword.RecoverPasswordDialog
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.recoverpassword.RecoverPasswordViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNLostConnectivityAlert
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.OnboardingGradientBackground
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.WindowUtils
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.keyboardAsState
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor
import com.lanrevo.us.nespresso.nespressosmartmachines.util.styledSafely

/**
 * Overlays are composed before the main Box, so they are driven purely by state flags and vanish
 * as soon as the handler clears them.
 */
@Composable
fun LoginScreen(state: LoginState, onEvent : (LoginEvent) -> Unit) {

    // Keyboard visibility is observed as state so that the effect below re-runs whenever it flips.
    val isKeyboardVisible by keyboardAsState()
    val scrollState = rememberScrollState()

    SetStatusBarColor(true)

    // Keyed on Unit, this runs once when the screen enters composition and not on every
    // recomposition, so the tracking event fires once per visit.
    LaunchedEffect(Unit) {
        onEvent(LoginEvent.OnTrackScreenEvent)
    }

    // Keyed on the visibility value, this runs on first composition and again on each change,
    // passing the current value on.
    LaunchedEffect(isKeyboardVisible) {
        onEvent(LoginEvent.OnKeyboardStatusChanged(isKeyboardVisible))
    }

    // The alert stays up while the flag is true; its dismissal only sends an event, so the handler
    // must clear the flag.
    if (state.showLostConnectivityAlert){
        showLostConnectivityAlert(onEvent)
    }

    // The else-if means the information dialog can appear only after the recover dialog's flag is
    // cleared, which is why the success path hides before it shows.
    if (state.isRecoverPasswordDialogShowing) {
        showRecoverPassword(onEvent)
    } else if (state.isRecoverPasswordInformationDialogShowing) {
        showRecoverPasswordInformation(onEvent, state.emailForRecoverPassword)
    }

    // Screen content
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        OnboardingGradientBackground()
        // verticalScroll comes after safeDrawingPadding and before the vertical padding, so the
        // 40dp padding scrolls with the content while the system-bar insets stay fixed.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(WindowUtils.getWidthRatio())
                .safeDrawingPadding()
                .verticalScroll(scrollState)
                .padding(vertical = 40.dp)
        ) {
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_logotypes_nespresso_nespresso_monogram_dark),
                    contentDescription = "",
                    modifier = Modifier
                        .size(size = NNSpacings.spacing09.value)
                )
            }

            loginTitleAndSubtitle()

            loginActionComponents(
                state = state,
                onEvent = onEvent,
            )

            // The weighted spacer sits between the actions and the country footer, separating the
            // two groups.
            Spacer(modifier = Modifier.weight(1f))

            changeCountryComponents(
                state = state,
                onEvent = onEvent,
            )
        }
    }
}

/**
 * Emits its spacers and texts straight into the caller's Column without a wrapper, so they stack
 * in the parent's vertical flow.
 */
@Composable
private fun loginTitleAndSubtitle() {
    Spacer(modifier = Modifier.height(height = NNSpacings.spacing07.value))
    NNText(
        text = stringResource(id = R.string.login_welcome_title),
        style = NNStyles.heading2XLBold,
        textAlign = TextAlign.Start,
    )
    Spacer(modifier = Modifier.height(height = NNSpacings.spacing04.value))
    NNText(
        text = stringResource(id = R.string.login_welcome_subtitle),
        style = NNStyles.textMDRegular,
        textAlign = TextAlign.Start
    )
    Spacer(modifier = Modifier.height(height = NNSpacings.spacing03.value))
}

/**
 * Uses no local validation, so every field and button reflects only what the state says, and each
 * input is sent upward as an event.
 */
@Composable
private fun loginActionComponents(
    state: LoginState,
    onEvent: (LoginEvent) -> Unit
) {
    val focusManager = LocalFocusManager.current
    val softwareKeyboardController = LocalSoftwareKeyboardController.current

    // remember has no key, so the field is seeded from state once and later changes to
    // state.emailFieldState.text do not reach it; keeping a TextFieldValue locally preserves
    // cursor and selection across edits.
    val emailField = remember { mutableStateOf(TextFieldValue(state.emailFieldState.text)) }
    val context = LocalContext.current

    // When shown, the error banner is placed above the inputs with its own gap, pushing them down.
    if( state.errorBannerState.isShown) {
        errorBanner(state.errorBannerState.title, state.errorBannerState.message)
        Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
    }

   // On each edit the new text is sent as an event first and then stored locally; pressing Next
   // moves focus to the following field, which is the password input.
   NNTextInput(
        inputText = emailField.value,
        label = stringResource(id = R.string.login_email_label),
        modifier = Modifier
            .fillMaxWidth()
            .onFocusChanged {
                onEvent(
                    LoginEvent.OnEmailFieldFocusChanged(
                        it.isFocused
                    )
                )
            },
        enabled = state.emailFieldState.enabled,
        isError = state.emailFieldState.hasError,
        onInputChange = { newValue ->
            onEvent(LoginEvent.OnEmailChange(newValue.text))
            emailField.value = newValue
        },
        keyboardOptions = KeyboardOptions.Default.copy(
            keyboardType = KeyboardType.Email,
            imeAction = ImeAction.Next
        ),
        keyboardActions = KeyboardActions(
            onNext = { focusManager.moveFocus(FocusDirection.Next) }
        )
    )

    val passwordField = remember { mutableStateOf(TextFieldValue(state.passwordFieldState.text)) }

    // Both fields report focus changes upward. The trailing password icon type is passed to
    // NNTextInput, and the Go action hides the keyboard before attempting login.
    NNTextInput(
        inputText = passwordField.value,
        label = stringResource(id = R.string.login_password),
        modifier = Modifier
            .fillMaxWidth()
            .onFocusChanged {
                onEvent(
                    LoginEvent.OnPasswordFieldFocusChanged(
                        it.isFocused
                    )
                )
            },
        enabled = state.passwordFieldState.enabled,
        isError = state.passwordFieldState.hasError,
        trailingIconType = TrailingIconType.ICON_TYPE_PASSWORD,
        onInputChange = { newValue ->
            onEvent(LoginEvent.OnPasswordChange(newValue.text))
            passwordField.value = newValue
        },
        keyboardOptions = KeyboardOptions.Default.copy(
            keyboardType = KeyboardType.Password,
            imeAction = ImeAction.Go
        ),
        keyboardActions = KeyboardActions(
            onGo = {
                softwareKeyboardController?.hide()
                if (state.loginButtonState.state != NNButtonState.DISABLED) {
                    // The Go key applies the same gate as the button by checking that the login
                    // button is not DISABLED. It sends the state's texts, not the local field
                    // values.
                    onEvent(
                        LoginEvent.OnLogin(
                            state.emailFieldState.text,
                            state.passwordFieldState.text,
                        )
                    )
                }
            }
        )
    )

    Spacer(modifier = Modifier.height(height = NNSpacings.spacing02.value))
    // The button's enabled look comes from loginButtonState.state. The click itself sends OnLogin
    // with the state's email and password texts.
    NNTextButton(
        text = state.loginButtonState.text,
        type = NNButtonType.SECONDARY,
        dimension = NNButtonDimension.LARGE,
        modifier = Modifier.fillMaxWidth(),
        state = state.loginButtonState.state,
        onClick = {
            onEvent(LoginEvent.OnLogin(state.emailFieldState.text, state.passwordFieldState.text))
        }
    )

    Spacer(modifier = Modifier.height(height = NNSpacings.spacing05.value))
    // The click casts the context to AppCompatActivity, which throws ClassCastException if the
    // screen is hosted elsewhere. avnsLogoUrl is read from R.string.urls_privacy and passed with
    // the activity.
    NNTextButton(
        text = state.registerButtonState.text,
        type = NNButtonType.OUTLINE,
        dimension = NNButtonDimension.LARGE,
        modifier = Modifier.fillMaxWidth(),
        state = state.registerButtonState.state,
        onClick = {
            val activity = context as AppCompatActivity
            val avnsLogoUrl = context.getString(R.string.urls_privacy)
            onEvent(LoginEvent.OnCreateAccount(activity, avnsLogoUrl))
        }
    )
    Spacer(modifier = Modifier.height(height = NNSpacings.spacing05.value))
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopCenter
    ) {
        // The forgot-password link is disabled while state.isLoading is true, so the recover
        // dialog cannot be opened mid-request.
        NNTextLink(
            text = stringResource(id = R.string.login_forgotPasswordButtonTitle),
            modifier = Modifier,
            enabled = state.isLoading.not(),
            onClick = {
                onEvent(LoginEvent.OnShowRecoverPassword)
            }
        )
    }
}

/**
 * Always uses the Alert type with inline positioning; the title and message come directly from
 * errorBannerState.
 */
@Composable
private fun errorBanner(title: String, message: String) {
    NNBanner(
        title = title,
        annotatedText = message,
        type = NNBannerType.Alert,
        positioning = NNBannerPositioning.INLINE,
        modifier = Modifier,
    )
}

/**
 * The footer shows the current country and a link that only asks the handler to open location and
 * language selection.
 */
@Composable
private fun changeCountryComponents(
    state: LoginState,
    onEvent: (LoginEvent) -> Unit
) {
    val context = LocalContext.current

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The country name is formatted into the string resource first. styledSafely then applies
        // the bold text style to the result, with an empty click lambda.
        NNText(
            text = stringResource(
                id = R.string.login_notIn_country,
                state.currentCountry,
            ).styledSafely(
                context= context,
                boldStyle = NNStyles.textMDBold.value(context)
            ) {},
            style = NNStyles.textMDRegular,
            modifier = Modifier
                .fillMaxWidth()
        )

        Box(
            modifier = Modifier
                .fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            NNTextLink(
                text = stringResource(id = R.string.common_changeLocationLanguage),
                modifier = Modifier,
                onClick = {
                    onEvent(LoginEvent.OnShowLocationLanguage)
                },
            )
        }
    }
}

@Composable
private fun showLostConnectivityAlert(
    onEvent: (LoginEvent) -> Unit
) {
    // Dismissing the connectivity alert only emits an event; the handler must turn off
    // showLostConnectivityAlert for it to close.
    NNLostConnectivityAlert {
        onEvent(LoginEvent.OnLostConnectivityAlertDismiss)
    }
}

@Composable
fun showRecoverPassword(onEvent: (LoginEvent) -> Unit){
    // hiltViewModel resolves the recover-password view model in the current composition scope, and
    // the dialog's own events go straight to its handleEvents.
    val viewModel: RecoverPasswordViewModel = hiltViewModel()
    val recoverPasswordState = viewModel.state
    // On success the recover dialog is hidden before the information dialog is requested with the
    // email, matching the else-if in LoginScreen. On failure it is hidden and an error banner is
    // requested instead.
    RecoverPasswordDialog(
        state = recoverPasswordState,
        onEvent = viewModel::handleEvents,
        onCancel = {
            onEvent(LoginEvent.OnHideRecoverPassword)
        },
        onSuccess = { email ->
            onEvent(LoginEvent.OnHideRecoverPassword)
            onEvent(LoginEvent.OnShowRecoverPasswordInformation(email))
        },
        onFailure = {
            onEvent(LoginEvent.OnHideRecoverPassword)
            onEvent(LoginEvent.OnShowErrorBanner)
        }
    )
}

@Composable
fun showRecoverPasswordInformation(
    onEvent: (LoginEvent) -> Unit,
    email: String,
) {
    // The positive button and dismissal send the same hide event, so both close the dialog the
    // same way.
    CheckYourInboxDialog(
        onDialogPositiveButtonClicked = {
            onEvent(LoginEvent.OnHideRecoverPasswordInformation)
        },
        onDismissAction = {
            onEvent(LoginEvent.OnHideRecoverPasswordInformation)
        },
        emailForRecoverPassword = email
    )
}

@Composable
@Preview(showBackground = true)
fun LoginScreenPreview() {
    // The preview uses a default LoginState and a no-op handler, so interactions do nothing and no
    // overlays show unless the defaults set their flags.
    LoginScreen(state = LoginState(), onEvent = {})
}
