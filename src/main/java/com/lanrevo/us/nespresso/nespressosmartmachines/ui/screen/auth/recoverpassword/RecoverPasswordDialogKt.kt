/*
 * Builds the Compose dialogs for password recovery. RecoverPasswordDialog draws from a
 * RecoverPasswordState and passes each user action and keyboard visibility change upward as a
 * RecoverPasswordEvent through onEvent. Apart from the text in its input field, it never changes
 * the state itself. When the state's recovery result turns to Success or Failure, it calls
 * onSuccess or onFailure and then sends OnCloseClicked. CheckYourInboxDialog shows a confirmation
 * that includes the given email address, and ShowNNLostConnectivityAlert reports the alert's
 * callback as an event.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.recoverpassword

import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.window.DialogProperties

import com.lanrevo.nespresso.component.InputBundle
import com.lanrevo.nespresso.component.NNDialog
import com.lanrevo.nespresso.component.PrimaryCTABundle
import com.lanrevo.nespresso.component.SecondaryCTABundle
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.keyboardAsState
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNLostConnectivityAlert

/**
 * The success message string is formatted with two arguments, the email address and the FAQ link
 * string. OK calls onDialogPositiveButtonClicked, while an outside tap or back press calls
 * onDismissAction.
 */
@Composable
fun CheckYourInboxDialog(
    onDialogPositiveButtonClicked: () -> Unit,
    onDismissAction: () -> Unit,
    emailForRecoverPassword: String
) {
    NNDialog(
        title = stringResource(R.string.forgotPassword_successTitle),
        onDismissRequest = { onDismissAction() },
        modifier = Modifier,
        properties = DialogProperties(dismissOnClickOutside = true),
        description = stringResource(
            R.string.forgotPassword_successMessage, emailForRecoverPassword,
            stringResource(R.string.urls_faq)
        ),
        primaryCTA = PrimaryCTABundle(
            text = stringResource(R.string.common_ok),
            onClickAction = onDialogPositiveButtonClicked
        )
    )
}

@Composable
fun RecoverPasswordDialog(
    state: RecoverPasswordState,
    onEvent: (RecoverPasswordEvent) -> Unit,
    onCancel: () -> Unit,
    onSuccess: (String) -> Unit,
    onFailure: () -> Unit

) {
    val isKeyboardOpen = keyboardAsState()
    val keyboardController = LocalSoftwareKeyboardController.current
    // The alert is drawn on top of the dialog on every recomposition while this flag stays true.
    if (state.showLostConnectivityAlert) {
        ShowNNLostConnectivityAlert(onEvent)
    }
    // Keyed on the keyboard value, this effect runs once at first composition and again on each
    // open or close change, sending one event each time.
    LaunchedEffect(isKeyboardOpen.value) {
        onEvent(
            RecoverPasswordEvent.OnKeyboardStatusChanged(isKeyboardOpen.value)
        )
    }

    // Because the effect is keyed on the result, a result that stays Success or Failure fires its
    // callback only once. Uninitialised does nothing.
    LaunchedEffect(state.recoverEmailSucceeded) {
        when (state.recoverEmailSucceeded) {
            RecoverEmailResultState.Success -> {
                // This reads the email from the state, not from the local emailText.
                onSuccess(state.emailFieldState.text)
                onEvent(RecoverPasswordEvent.OnCloseClicked)
            }
            RecoverEmailResultState.Failure -> {
                onFailure()
                onEvent(RecoverPasswordEvent.OnCloseClicked)
            }
            RecoverEmailResultState.Uninitialised -> {}
        }
    }

    // remember has no key, so the field is filled from the state only on first composition, and
    // later changes to state.emailFieldState.text are not shown. onValueChange keeps this local
    // value and the state in step.
    val emailText = remember { mutableStateOf(TextFieldValue(state.emailFieldState.text)) }

    // Both Cancel and dismiss call onCancel before OnCloseClicked. On Done, the keyboard is hidden
    // first, and this step is skipped when no keyboard controller is present.
    NNDialog(
        title = stringResource(R.string.forgotPassword_title),
        modifier = Modifier,
        description = stringResource(R.string.forgotPassword_description),
        primaryCTA = PrimaryCTABundle(
            text = stringResource(R.string.forgotPassword_sendInstructions),
            initialState = state.sendInstructionsState,
            onClickAction = {
                onEvent(RecoverPasswordEvent.OnSendInstructionsClicked)
            }
        ),
        secondaryCTA = SecondaryCTABundle(
            text = stringResource(R.string.common_cancel),
            onClickAction = {
                onCancel()
                onEvent(RecoverPasswordEvent.OnCloseClicked)
            }
        ),
        inputBundle = InputBundle(
            value = emailText.value,
            onValueChange = {
                onEvent(
                    RecoverPasswordEvent.OnEmailChange(it.text)
                )
                emailText.value = it
            },
            label = stringResource(R.string.forgotPassword_email),
            keyboardActions = KeyboardActions(
                onDone = {
                    keyboardController?.hide()
                    onEvent(
                        RecoverPasswordEvent.OnKeyboardDoneClicked
                    )
                })
        ),
        onDismissRequest = {
            onCancel()
            onEvent(RecoverPasswordEvent.OnCloseClicked)
        },
        properties = DialogProperties(dismissOnClickOutside = true)
    )
}

@Composable
fun ShowNNLostConnectivityAlert(onEvent: (RecoverPasswordEvent) -> Unit) {
    // The lambda only forwards OnLostConnectivityAlertDismiss. Whether the alert goes away depends
    // on showLostConnectivityAlert in the state.
    NNLostConnectivityAlert {
        onEvent(RecoverPasswordEvent.OnLostConnectivityAlertDismiss)
    }
}
