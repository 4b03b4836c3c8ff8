/*
 * Renders a form for editing the account's first and last name and reports every outcome through
 * onEvent. Typed text flows from the two inputs into per-field state; the Done button runs
 * validateNames to flag blank fields, then onSaveClicked compares the trimmed text with
 * state.basicInfoAccountDetails, and submitName either requests an update or reports success at
 * once. The update status that comes back in state drives an error banner, a loader dialog and a
 * success event through HandleUpdateNameStatus. Validation must run before onSaveClicked, because
 * onSaveClicked reads the flags that validateNames has just written.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.accountdetails

import androidx.compose.foundation.background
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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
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

/**
 * Each name is held twice: a saveable string, which validation and saving read, and a remembered
 * TextFieldValue, which feeds the input and also carries cursor and selection.
 */
@Composable
internal fun AccountDetailsEditNameScreen(
    state: AccountDetailsState,
    onEvent: (AccountDetailsEvent) -> Unit
) {
    val focusManager = LocalFocusManager.current
    val mandatoryFieldErrorMessage = stringResource(id = R.string.common_mandatory_field)
    // Seeded only on first composition, so later changes to state.basicInfoAccountDetails do not
    // overwrite what the user typed; a null stored name starts as an empty string.
    val firstName = rememberSaveable { mutableStateOf(state.basicInfoAccountDetails.firstName.orEmpty())
    }
    // Only remembered, not saved, so after recreation it is rebuilt from the restored firstName
    // string: the text survives but the cursor position does not.
    val firstNameField =
        remember { mutableStateOf(TextFieldValue(firstName.value)) }
    // Error flags start false and change only in validateNames, so an empty field shows no error
    // until validation runs.
    val isFirstNameError = remember { mutableStateOf(false) }
    val lastName = rememberSaveable { mutableStateOf(state.basicInfoAccountDetails.lastName.orEmpty())
    }
    val lastNameField =
        remember { mutableStateOf(TextFieldValue(lastName.value)) }
    val isLastNameError = remember { mutableStateOf(false) }

    // Keyed on Unit, so both tracking events are sent once when the screen enters composition, not
    // on each recomposition.
    LaunchedEffect(key1 = Unit) {
        onEvent(
            AccountDetailsEvent.OnTrackEditNameScreenEvent
        )
        onEvent(
            AccountDetailsEvent.OnTrackEditNameFunnelEvent
        )
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundDefault.value)
            .verticalScroll(rememberScrollState())
            .windowInsetsPadding(
                WindowInsets.navigationBars
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The Done action validates first and then passes the freshly written flag values to
        // onSaveClicked. MutableState writes are readable at once, so onSaveClicked sees the
        // result of this same click.
        NNTopAppBar(
            modifier = Modifier.padding(
                horizontal = NNSpacings.spacing05.value
            ),
            navigationIcon = {
                NNGhostButton(
                    text = stringResource(id = R.string.common_cancel),
                    style = Style.BLACK,
                    onClickAction = {
                        onEvent(AccountDetailsEvent.OnCancelEdit)
                    }
                )
            },
            title = stringResource(R.string.account_accountDetails_name),
            titleType = TopBarTitleType.DEFAULT,
            actions = {
                NNGhostButton(
                    text = stringResource(id = R.string.common_done),
                    onClickAction = {
                        validateNames(
                            firstName,
                            isFirstNameError,
                            lastName,
                            isLastNameError
                        )
                        onSaveClicked(
                            isFirstNameError = isFirstNameError.value,
                            isLastNameError = isLastNameError.value,
                            firstName = firstName.value,
                            state = state,
                            lastName = lastName.value,
                            onEvent = onEvent
                        )
                    }
                )
            })
        // The banner stays visible for as long as the status remains Error; nothing on this screen
        // clears it.
        if (state.updateNameStatus is UpdateNameStatus.Error) {
            NNBanner(
                modifier = Modifier,
                type = NNBannerType.Alert,
                positioning = NNBannerPositioning.GLOBAL,
                title = stringResource(id = R.string.name_update_failure_title),
                annotatedText = stringResource(R.string.name_email_update_failure_description)
            )
            Spacer(modifier = Modifier.height(NNSpacings.spacing04.value))
        }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    all = NNSpacings.spacing05.value
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Each keystroke updates both the displayed TextFieldValue and the string used for
            // validation. The error flag is not cleared here, so a flagged field stays flagged
            // until validation runs again.
            NNTextInput(
                inputText = firstNameField.value,
                modifier = Modifier
                    .fillMaxWidth(),
                isError = isFirstNameError.value,
                label = stringResource(id = R.string.common_first_name),
                supportingText = if (isFirstNameError.value) mandatoryFieldErrorMessage else null,
                keyboardOptions = KeyboardOptions.Default.copy(
                    keyboardType = KeyboardType.Text, imeAction = ImeAction.Next
                ),
                keyboardActions = KeyboardActions(
                    onNext = {
                        focusManager.moveFocus(FocusDirection.Down)
                    }
                ),
                onInputChange = { value ->
                    firstNameField.value = value
                    firstName.value = value.text
                })
            Spacer(modifier = Modifier.size(NNSpacings.spacing05.value))
            // The keyboard's Done action on this field only validates; it does not save, so the
            // user still has to press the Done button to submit.
            NNTextInput(
                inputText = lastNameField.value,
                modifier = Modifier.fillMaxWidth(),
                isError = isLastNameError.value,
                label = stringResource(R.string.common_last_name),
                supportingText = if (isLastNameError.value) mandatoryFieldErrorMessage else null,
                keyboardOptions = KeyboardOptions.Default.copy(
                    keyboardType = KeyboardType.Text, imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(
                    onDone = {
                        validateNames(
                            firstName,
                            isFirstNameError,
                            lastName,
                            isLastNameError
                        )
                    }
                ),
                onInputChange = { value ->
                    lastNameField.value = value
                    lastName.value = value.text
                })
        }
    }
    // Called after the Column so that the loader dialog is composed over the form while an update
    // is in progress.
    HandleUpdateNameStatus(state, onEvent)
}

@Composable
private fun HandleUpdateNameStatus(
    state: AccountDetailsState,
    onEvent: (AccountDetailsEvent) -> Unit
) {
    // Success sends OnUpdateNameSuccess once when the status becomes Success, not on each
    // recomposition while it stays Success.
    when (state.updateNameStatus) {
        is UpdateNameStatus.Loading -> {
            // The dialog is shown only while the status is Loading and disappears once the status
            // moves on.
            NNLoaderDialog()
        }
        is UpdateNameStatus.Success -> LaunchedEffect(state.updateNameStatus) {
            onEvent(AccountDetailsEvent.OnUpdateNameSuccess)
        }
        else -> Unit
    }
}

/**
 * Sends nothing if either field is flagged. Trailing spaces are ignored when checking for changes,
 * but leading spaces still count. For example, with a stored "Ann", typing "Ann  " trims to "Ann",
 * so there is no change, while " Ann" differs and counts as a change.
 */
private fun onSaveClicked(
    isFirstNameError: Boolean,
    isLastNameError: Boolean,
    firstName: String,
    state: AccountDetailsState,
    lastName: String,
    onEvent: (AccountDetailsEvent) -> Unit
) {
    if (!isFirstNameError && !isLastNameError) {
        // Only the typed value is trimmed, not the stored one. If the stored name is "Ann " and is
        // left as is, the comparison becomes "Ann" versus "Ann ", so hasChanges is true and an
        // update is sent.
        val hasChanges = firstName.trimEnd() != state.basicInfoAccountDetails.firstName.orEmpty() ||
            lastName.trimEnd() != state.basicInfoAccountDetails.lastName.orEmpty()
        submitName(hasChanges, onEvent, firstName, lastName)
    }
}

private fun submitName(
    hasChanges: Boolean,
    onEvent: (AccountDetailsEvent) -> Unit,
    firstName: String,
    lastName: String
) {
    // Both names are sent, trimmed at the end, even when only one of them changed.
    if (hasChanges) {
        onEvent(
            AccountDetailsEvent.OnUpdateName(
                firstName.trimEnd().toString(),
                lastName.trimEnd().toString()
            )
        )
    } else {
        // Nothing changed: report success right away and reset the status
        onEvent(AccountDetailsEvent.OnUpdateNameSuccess)
        // Sent after the success event, so the status is reset only once success has been
        // reported.
        onEvent(AccountDetailsEvent.OnResetUpdateNameStatus)
    }
}

private fun validateNames(
    firstName: MutableState<String>,
    isFirstNameError: MutableState<Boolean>,
    lastName: MutableState<String>,
    isLastNameError: MutableState<Boolean>
) {
    // isBlank treats whitespace-only input such as "   " as missing. Both flags are recomputed on
    // every call, so a field that has been corrected loses its error the next time validation
    // runs.
    isFirstNameError.value = firstName.value.isBlank()
    isLastNameError.value = lastName.value.isBlank()
}
