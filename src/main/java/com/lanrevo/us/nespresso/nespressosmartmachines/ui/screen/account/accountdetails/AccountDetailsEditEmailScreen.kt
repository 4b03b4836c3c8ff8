/*
 * Lets the user edit and confirm an account email address in Compose, then submits the change
 * through AccountDetailsEvent callbacks. Both fields are seeded from
 * state.basicInfoAccountDetails.email. They are validated when focus leaves them, when the
 * keyboard Done key is pressed and when the top bar Done button is tapped. Four local flags drive
 * each field's error state and helper text. Submission sends OnUpdateEmail only if the trimmed
 * text differs from the stored email. HandleUpdateEmailStatus then reacts to
 * state.updateEmailStatus with a loader or a success event, and an Error status shows a banner
 * above the fields.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.accountdetails

import android.util.Patterns
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import com.lanrevo.nespresso.component.NNBanner
import com.lanrevo.nespresso.component.NNBannerPositioning
import com.lanrevo.nespresso.component.NNBannerType
import com.lanrevo.nespresso.component.NNGhostButton
import com.lanrevo.nespresso.component.NNTextInput
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.Style
import com.lanrevo.nespresso.component.TopBarTitleType
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNLoaderDialog

@Composable
internal fun AccountDetailsEditEmailScreen(
    state: AccountDetailsState, onEvent: (AccountDetailsEvent) -> Unit
) {
    val localFocusManager = LocalFocusManager.current
    val mandatoryError = stringResource(id = R.string.common_mandatory_field)
    val emailFormatError = stringResource(id = R.string.email_invalid)
    val emailNotMatchedError = stringResource(id = R.string.email_notMatched)

    // rememberSaveable keeps the typed text across activity recreation, and a null stored email
    // starts as "". This plain string is what every validation and the submission read.
    var email by rememberSaveable { mutableStateOf(state.basicInfoAccountDetails.email ?: "") }
    // Plain remember is enough here because it is rebuilt from the saved email string after
    // recreation. The cursor and selection are not restored.
    var emailTextFieldValue by remember { mutableStateOf(TextFieldValue(email)) }
    // These flags are not saved, so they restart as false after recreation. The focus effects
    // below then recompute them on the first composition.
    var isEmailError by remember { mutableStateOf(false) }
    var isEmailFormatValid by remember { mutableStateOf(false) }
    val emailInteractionSource = remember { MutableInteractionSource() }
    // The focus state is a key for the LaunchedEffect below, so each focus change restarts that
    // effect.
    val isEmailFocused = emailInteractionSource.collectIsFocusedAsState()

    // The confirm field is seeded with the same stored email, so an unchanged address passes the
    // match check without retyping.
    var confirmEmail by rememberSaveable { mutableStateOf(state.basicInfoAccountDetails.email ?: "") }
    var confirmEmailTextFieldValue by remember { mutableStateOf(TextFieldValue(confirmEmail)) }
    var isConfirmEmailFormatValid by remember { mutableStateOf(false) }
    var isConfirmEmailError by remember { mutableStateOf(false) }
    val confirmEmailInteractionSource = remember { MutableInteractionSource() }
    val isConfirmEmailFocused = confirmEmailInteractionSource.collectIsFocusedAsState()

    fun validateEmail() {
        isEmailError = email.isBlank()
        // Set to true only for a non-blank email that fails isValidEmail, so a blank email reports
        // only the mandatory error.
        isEmailFormatValid = !isEmailError && !isValidEmail(email)
        isConfirmEmailError = email != confirmEmail && confirmEmail.isNotBlank()
    }

    fun validateConfirmEmail() {
        // Set to true when the confirm field is blank, and its helper text then shows the
        // mandatory-field message.
        isConfirmEmailFormatValid = confirmEmail.isBlank()
        // The mismatch guard checks the first field instead. In updateAllValidations this call
        // runs last, so this guard decides the final mismatch flag.
        isConfirmEmailError = email != confirmEmail && email.isNotBlank()
    }

    /**
     * Ensures both email and confirm email validations are evaluated and updated together.
     */
    fun updateAllValidations() {
        validateEmail()
        validateConfirmEmail()
    }

    fun onDoneAction() {
        updateAllValidations()
        // Submission needs all four flags to be false after a fresh validation, so stale flags
        // from earlier focus changes cannot let bad input through.
        if (!isEmailError && !isConfirmEmailFormatValid && !isEmailFormatValid && !isConfirmEmailError) {
            val submittedEmail = email.trimEnd()
            val currentEnteredEmail = state.basicInfoAccountDetails.email
            val isEmailChanged = (submittedEmail != (currentEnteredEmail ?: ""))

            /**
             * Proceed based on whether the email has changed.
             * If changed, submit the update.
             * Otherwise, directly mark the email update as successful and reset the status.
             */
            if (isEmailChanged) {
                // The trimmed text is sent, matching the value compared in isEmailChanged above.
                onEvent(AccountDetailsEvent.OnUpdateEmail(email = email.trimEnd()))
            } else {
                // When the email is unchanged, no update request is made. Success is reported and
                // then the status reset is sent, in that order.
                onEvent(AccountDetailsEvent.OnUpdateEmailSuccess)
                onEvent(AccountDetailsEvent.OnResetUpdateEmailStatus)
            }
        }
    }

    /**
     * Logs track events related to the screen and funnel on initial launch.
     */
    LaunchedEffect(key1 = Unit) {
        // Keyed on Unit, so both tracking events are sent once each time the screen enters
        // composition, not on recomposition.
        onEvent(AccountDetailsEvent.OnTrackEditEmailScreenEvent)
        onEvent(AccountDetailsEvent.OnTrackEditEmailFunnelEvent)
    }

    /**
     * Validates the email field when focus is lost.
     */
    LaunchedEffect(key1 = isEmailFocused.value) {
        // The initial focus value is false, so this also runs on the first composition. A blank
        // prefilled email therefore shows the mandatory error immediately.
        if (!isEmailFocused.value) {
            validateEmail()
        }
    }

    /**
     * Validates confirm email field when focus is lost.
     */
    LaunchedEffect(key1 = isConfirmEmailFocused.value) {
        // This also runs once at start, so a blank prefilled confirm field is flagged right away.
        if (!isConfirmEmailFocused.value) {
            validateConfirmEmail()
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(
                NNColors.backgroundDefault.value,
            )
            .verticalScroll(rememberScrollState())
            .windowInsetsPadding(WindowInsets.navigationBars),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Cancel sends OnCancelEdit without any validation. The Done action runs the full
        // validate-and-submit path.
        NNTopAppBar(modifier = Modifier.padding(
            horizontal = NNSpacings.spacing05.value
        ),
            navigationIcon = {
                NNGhostButton(text = stringResource(R.string.common_cancel),
                    style = Style.BLACK,
                    onClickAction = {
                        onEvent(AccountDetailsEvent.OnCancelEdit)
                    })
            },
            title = stringResource(id = R.string.common_email),
            titleType = TopBarTitleType.DEFAULT,
            actions = {
                NNGhostButton(
                    text = stringResource(id = R.string.common_done),
                    onClickAction = {
                        onDoneAction()
                    })
            })

        // The failure banner is drawn inside this composable, which is why HandleUpdateEmailStatus
        // ignores the Error status.
        if (state.updateEmailStatus is UpdateEmailStatus.Error) {
            NNBanner(
                modifier = Modifier,
                type = NNBannerType.Alert,
                positioning = NNBannerPositioning.GLOBAL,
                title = stringResource(R.string.email_update_failure_title),
                annotatedText = stringResource(R.string.account_deleteAccount_error_description)
            )
            Spacer(modifier = Modifier.height(NNSpacings.spacing04.value))
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(NNSpacings.spacing05.value),
            Arrangement.Top,
            Alignment.CenterHorizontally,
        ) {
            // Text changes only update the stored values and run no validation. Errors refresh on
            // focus loss, on the keyboard Done key or on the top bar Done button.
            NNTextInput(
                modifier = Modifier.fillMaxWidth(),
                inputText = emailTextFieldValue,
                isError = isEmailError || isEmailFormatValid,
                label = stringResource(id = R.string.common_email),
                supportingText = getEmailHelperMessage(
                    isEmailError, isEmailFormatValid, mandatoryError, emailFormatError
                ),
                keyboardOptions = KeyboardOptions.Default.copy(
                    keyboardType = KeyboardType.Email, imeAction = ImeAction.Next
                ),
                keyboardActions = KeyboardActions(onNext = {
                    localFocusManager.moveFocus(FocusDirection.Down)
                }), onInputChange = {
                    emailTextFieldValue = it
                    email = it.text
                }, interactionSource = emailInteractionSource
            )

            Spacer(modifier = Modifier.size(NNSpacings.spacing05.value))

            // The keyboard Done key here only re-validates both fields and never submits, unlike
            // the top bar Done button.
            NNTextInput(
                modifier = Modifier.fillMaxWidth(),
                inputText = confirmEmailTextFieldValue,
                isError = isConfirmEmailFormatValid || isConfirmEmailError,
                label = stringResource(id = R.string.common_confirm_email),
                supportingText = getConfirmEmailHelperMessage(
                    isConfirmEmailFormatValid, isConfirmEmailError, mandatoryError, emailNotMatchedError
                ),
                keyboardOptions = KeyboardOptions.Default.copy(
                    keyboardType = KeyboardType.Email, imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(onDone = {
                    updateAllValidations()
                }), onInputChange = {
                    confirmEmailTextFieldValue = it
                    confirmEmail = it.text
                }, interactionSource = confirmEmailInteractionSource
            )
        }
    }

    // Called after the Column, so the loader dialog is composed over the form.
    HandleUpdateEmailStatus(state, onEvent)
}

/**
 * Handles the current status of the email update operation.
 * Based on the state, it will show appropriate UI feedback.
 */
@Composable
private fun HandleUpdateEmailStatus(
    state: AccountDetailsState, onEvent: (AccountDetailsEvent) -> Unit
) {
    // Loading shows a blocking loader dialog. Success dispatches its event once when the status
    // becomes Success, not on each recomposition while it stays Success.
    when (val status = state.updateEmailStatus) {
        is UpdateEmailStatus.Loading -> {
            NNLoaderDialog()
        }

        is UpdateEmailStatus.Success -> {
            /**
             * If email was successfully updated and requires enforcement (e.g. confirmation),
             * show a confirmation dialog, otherwise report the update as successful.
             */
            val successEvent = if (status.isEnforced) {
                AccountDetailsEvent.OnShowConfirmEmailDialog
            } else {
                AccountDetailsEvent.OnUpdateEmailSuccess
            }
            // Keyed on the status value, so the event fires again only when a different status
            // value replaces it.
            LaunchedEffect(status) {
                onEvent(successEvent)
            }
        }

        else -> {
        }
    }
}

@Composable
private fun getEmailHelperMessage(
    isEmailError: Boolean,
    isEmailFormatValid: Boolean,
    mandatoryError: String,
    emailFormatError: String
): String? = when {
    // Blankness is checked first, so the mandatory message wins over the format message. The flags
    // from validateEmail cannot both be true anyway.
    isEmailError -> {
        mandatoryError
    }

    isEmailFormatValid -> {
        emailFormatError
    }

    else -> {
        null
    }
}

@Composable
private fun getConfirmEmailHelperMessage(
    isConfirmEmailFormatValid: Boolean,
    isConfirmEmailError: Boolean,
    mandatoryError: String,
    emailNotMatchedError: String
): String? = when {
    // A blank confirm field shows the mandatory message even if a mismatch flag is also set.
    isConfirmEmailFormatValid -> {
        mandatoryError
    }

    isConfirmEmailError -> {
        emailNotMatchedError
    }

    else -> {
        null
    }
}

/**
 * matches() requires the whole string to fit Android's EMAIL_ADDRESS pattern, not just a substring
 * of it.
 */
private fun isValidEmail(email: String): Boolean =
    Patterns.EMAIL_ADDRESS.matcher(email).matches()
