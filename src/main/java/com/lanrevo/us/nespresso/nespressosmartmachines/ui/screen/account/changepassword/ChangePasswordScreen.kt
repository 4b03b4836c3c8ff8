/*
 * Draws a change-password flow as a stateless Compose screen that reads its content from a
 * ChangePasswordState and reports user actions back through one onEvent callback.
 * ChangePasswordScreen picks what to show from changePasswordStatus: on Success it sends a
 * one-time event, on Error it shows a retry dialog, and otherwise it draws the form. A
 * lost-connectivity alert is added on top whenever the state asks for it. The form keeps its own
 * text values, seeded from the state, and forwards each edit and focus change as an event, so
 * validation and the save button's state are decided by whoever handles those events.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.changepassword

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Preview

import com.lanrevo.nespresso.component.IconButton
import com.lanrevo.nespresso.component.IconButtonType
import com.lanrevo.nespresso.component.NNButtonDimension
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNDialog
import com.lanrevo.nespresso.component.NNIconButton
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.component.NNTextInput
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.PrimaryCTABundle
import com.lanrevo.nespresso.component.TopBarTitleType
import com.lanrevo.nespresso.component.TrailingIconType
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNLostConnectivityAlert
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

@Composable
fun ChangePasswordScreen(
    state: ChangePasswordState,
    onEvent: (ChangePasswordEvent) -> Unit
) {

    // Keyed on Unit, this runs once when the screen enters composition, so the tracking event is
    // not re-sent on each recomposition.
    LaunchedEffect(key1 = Unit) {
        onEvent(ChangePasswordEvent.OnTrackChangePasswordScreenEvent)
    }

    // The alert is drawn in addition to whichever branch of the status switch below is shown, so
    // it can appear together with the form or the error dialog.
    if(state.showLostConnectivityAlert){
        ShowNNLostConnectivityAlert(onEvent)
    }

    // Only statuses other than Success and Error draw the form; on Success this branch draws
    // nothing.
    when (state.changePasswordStatus) {
        ChangePasswordStatus.Success -> {
            // This runs when the Success branch first composes. If the status later leaves Success
            // and comes back, the branch re-enters composition and the event is sent again.
            LaunchedEffect(Unit) {
                onEvent(ChangePasswordEvent.OnUpdatePasswordSuccess)
            }
        }
        // On Error the dialog replaces the form entirely, and the form's local text values are
        // dropped with it.
        ChangePasswordStatus.Error -> {
            ShowErrorDialog(state, onEvent)
        }
        else -> ChangePasswordComponents(state, onEvent)
    }
}

@Composable
fun ChangePasswordComponents(
    state: ChangePasswordState,
    onEvent: (ChangePasswordEvent) -> Unit
) {
    SetStatusBarColor(true)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        NNTopAppBar(
            navigationIcon = {
                NNIconButton(
                    type = IconButtonType.GHOST,
                    icon = IconButton.ARROW_BACK,
                    contentDescription = "back",
                ) { onEvent(ChangePasswordEvent.OnBack) }
            },
            title = stringResource(R.string.account_accountDetails_changePassword_title),
            titleType = TopBarTitleType.DEFAULT
        )

        // The gap below the top bar is the sum of spacing06 and spacing01.
        Spacer(
            modifier = Modifier
                .height(NNSpacings.spacing06.value + NNSpacings.spacing01.value)
        )

        // Because windowInsetsPadding and padding come after verticalScroll in the chain, the
        // navigation-bar inset and the spacing05 padding are applied inside the scrolled content
        // and scroll along with it.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .windowInsetsPadding(WindowInsets.navigationBars)
                .fillMaxSize()
                .padding(NNSpacings.spacing05.value),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            PasswordComponents(
                state = state,
                onEvent = onEvent
            )

            // The label and the enabled or disabled look of the button come from
            // saveNewPasswordButtonState. On click, both passwords are read from the state's field
            // texts, not from the local TextFieldValues, so they are whatever the handler stored
            // from the change events. The confirmation text is not sent.
            NNTextButton(
                text = state.saveNewPasswordButtonState.text,
                modifier = Modifier.fillMaxWidth(),
                type = NNButtonType.SECONDARY,
                dimension = NNButtonDimension.LARGE,
                state = state.saveNewPasswordButtonState.state,
                onClick = {
                    onEvent(
                        ChangePasswordEvent.OnSaveNewPassword(
                            oldPassword = state.currentPasswordFieldState.text,
                            newPassword = state.newPasswordFieldState.text
                        )
                    )
                },
            )
        }
    }
}

@Composable
fun PasswordComponents(
    state: ChangePasswordState,
    onEvent: (ChangePasswordEvent) -> Unit
) {
    // The focus manager lets the first two fields move focus forward. The keyboard controller lets
    // the last field hide the keyboard.
    val defaultFocusManager = LocalFocusManager.current
    val defaultKeyboardController = LocalSoftwareKeyboardController.current

    // remember has no keys, so the state's text is read only on first composition. Later changes
    // to that text in the state do not reset the field. A TextFieldValue also carries cursor and
    // selection, which the plain text in the state does not.
    val currentPassword = remember { mutableStateOf(TextFieldValue(state.currentPasswordFieldState.text)) }
    val newPassword = remember { mutableStateOf(TextFieldValue(state.newPasswordFieldState.text)) }
    val confirmPassword =
        remember { mutableStateOf(TextFieldValue(state.confirmNewPasswordFieldState.text)) }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // On each edit, the field first sends only the plain text to the handler, then stores the
        // full TextFieldValue locally so the field redraws with its cursor. The field's enabled
        // flag and error outline come from currentPasswordFieldState.
        NNTextInput(
            inputText = currentPassword.value,
            modifier = Modifier
                .fillMaxWidth()
                .onFocusChanged { onEvent(ChangePasswordEvent.OnCurrentPasswordFieldFocusChanged(isFocused = it.isFocused)) },
            label = stringResource(R.string.account_accountDetails_changePassword_currentPassword_hint),
            trailingIconType = TrailingIconType.ICON_TYPE_PASSWORD,
            keyboardOptions = KeyboardOptions.Default.copy(
                keyboardType = KeyboardType.Password,
                imeAction = ImeAction.Go
            ),
            keyboardActions = KeyboardActions(onNext = { defaultFocusManager.moveFocus(FocusDirection.Next) }),
            enabled = state.currentPasswordFieldState.enabled,
            isError = state.currentPasswordFieldState.hasError,
            onInputChange = {
                onEvent(ChangePasswordEvent.OnCurrentPasswordFieldChange(it.text))
                currentPassword.value = it
            }
        )

        Spacer(Modifier.size(NNSpacings.spacing05.value))

        // This field follows the same pattern as the current-password field: the text goes out as
        // an event, the value is kept locally, and enabled and error come from
        // newPasswordFieldState.
        NNTextInput(
            inputText = newPassword.value,
            modifier = Modifier
                .fillMaxWidth()
                .onFocusChanged { onEvent(ChangePasswordEvent.OnNewPasswordFieldFocusChanged(isFocused = it.isFocused)) },
            label = stringResource(R.string.account_accountDetails_changePassword_newPassword_hint),
            trailingIconType = TrailingIconType.ICON_TYPE_PASSWORD,
            keyboardOptions = KeyboardOptions.Default.copy(
                keyboardType = KeyboardType.Password,
                imeAction = ImeAction.Go
            ),
            keyboardActions = KeyboardActions(onNext = { defaultFocusManager.moveFocus(FocusDirection.Next) }),
            enabled = state.newPasswordFieldState.enabled,
            isError = state.newPasswordFieldState.hasError,
            onInputChange = {
                onEvent(ChangePasswordEvent.OnNewPasswordFieldChange(it.text))
                newPassword.value = it
            }
        )

        Spacer(Modifier.size(NNSpacings.spacing05.value))

        // Of the three fields, only this one shows state.helperMessage as supporting text below
        // it, so any message about the passwords appears under the confirmation field.
        NNTextInput(
            inputText = confirmPassword.value,
            modifier = Modifier
                .fillMaxWidth()
                .onFocusChanged { onEvent(ChangePasswordEvent.OnConfirmNewPasswordFieldFocusChanged(isFocused = it.isFocused)) },
            label = stringResource(R.string.account_accountDetails_changePassword_confirmNewPassword_hint),
            trailingIconType = TrailingIconType.ICON_TYPE_PASSWORD,
            supportingText = state.helperMessage,
            keyboardOptions = KeyboardOptions.Default.copy(
                keyboardType = KeyboardType.Password,
                imeAction = ImeAction.Go
            ),
            // The last field hides the keyboard instead of moving focus
            keyboardActions = KeyboardActions(onGo = { defaultKeyboardController?.hide() }),
            enabled = state.confirmNewPasswordFieldState.enabled,
            isError = state.confirmNewPasswordFieldState.hasError,
            onInputChange = {
                onEvent(ChangePasswordEvent.OnConfirmNewPasswordFieldChange(it.text))
                confirmPassword.value = it
            }
        )
    }
}

/**
 * stringResource needs userErrorMessageResId to be a valid string resource. onDismissRequest does
 * nothing, so the dialog only goes away when the handler reacts to the retry event by changing the
 * status.
 */
@Composable
fun ShowErrorDialog(
    state: ChangePasswordState,
    onEvent: (ChangePasswordEvent) -> Unit,
) {
    // descriptionMaxLines limits the error message to three lines.
    NNDialog(
        title = stringResource(id = R.string.common_errors_title),
        description = stringResource(id = state.userErrorMessageResId),
        onDismissRequest = { },
        descriptionMaxLines = 3,
        primaryCTA = PrimaryCTABundle(
            text = stringResource(id = R.string.common_retry),
        ) { onEvent(ChangePasswordEvent.OnErrorDialogRetry) }
    )
}

/**
 * This wraps the shared alert widget; its callback tells the handler the alert was dismissed so
 * the handler can clear showLostConnectivityAlert.
 */
@Composable
fun ShowNNLostConnectivityAlert(
    onEvent: (ChangePasswordEvent) -> Unit,
){
    NNLostConnectivityAlert {
        onEvent(ChangePasswordEvent.OnLostConnectivityAlertDismiss)
    }
}

/**
 * This preview renders the error dialog with a default state and a handler that ignores the retry
 * click.
 */
@Composable
@Preview(showBackground = true)
fun ShowErrorDialogPreview() {
    ShowErrorDialog(
        state = ChangePasswordState(),
        onEvent = { },
    )
}

/**
 * This preview composes the whole screen with a default state, so the status in
 * ChangePasswordState() decides which branch appears, and the tracking effect calls the no-op
 * handler.
 */
@Preview(showBackground = true)
@Composable
fun ChangePasswordScreenPreview() {
    ChangePasswordScreen(
        state = ChangePasswordState(),
        onEvent = { }
    )
}
