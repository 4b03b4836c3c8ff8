/*
 * Renders the screen for renaming the connected machine and reports every user action and
 * lifecycle moment to the caller as a SettingsEvent, leaving all persistence and navigation to
 * whoever handles onEvent. The caller's SettingsState drives the lost-connectivity alert, the
 * failure banner and the loader. The edited text lives only in local remembered state. Pressing
 * Save checks that text's length before emitting a save event. A private helper watches the update
 * status to show a loader or announce success once.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue

import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.NNBanner
import com.lanrevo.nespresso.component.NNBannerPositioning
import com.lanrevo.nespresso.component.NNBannerType
import com.lanrevo.nespresso.component.NNGhostButton
import com.lanrevo.nespresso.component.NNTextInput
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.Style
import com.lanrevo.nespresso.component.TopBarTitleType
import com.lanrevo.nespresso.component.TrailingIconType
import com.lanrevo.nespresso.component.Type
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNLoaderDialog
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNLostConnectivityAlert
import com.lanrevo.us.nespresso.nespressosmartmachines.util.getMachineName
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

@Composable
fun SettingsDeviceNameScreen(
    state: SettingsState,
    onEvent: (SettingsEvent) -> Unit
) {
    // The remember has no key, so the field starts from the machine name of the first composition
    // and later state changes do not overwrite what the user typed.
    val nameTextField = remember {
        mutableStateOf(TextFieldValue(state.machine.getMachineName()))
    }
    // Turns the text input red; it is only raised by the focus listener below.
    var showEmptyError by remember { mutableStateOf(false) }

    // The Unit key makes the tracking event fire once per time this screen enters composition, not
    // on each recomposition.
    LaunchedEffect(Unit) {
        onEvent(SettingsEvent.OnTrackSettingsDeviceNameScreenEvent)
    }

    if (state.showLostConnectivityAlert) {
        ShowNNLostConnectivityAlert(onEvent)
    }

    // Called on every recomposition so the loader and success handling follow the latest state.
    ManageUpdateMachineStatus(state, onEvent)

    // System back and the Cancel button both send OnBack, so either leaves the screen the same
    // way.
    BackHandler {
        onEvent(SettingsEvent.OnBack)
    }
    SetStatusBarColor(
        darkIcons = true,
    )

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        NNTopAppBar(
            title = stringResource(R.string.settings_home_deviceName_title),
            titleType = TopBarTitleType.DEFAULT,
            navigationIcon = {
                val cancelText = stringResource(id = R.string.common_cancel)

                NNGhostButton(
                    text = cancelText,
                    type = Type.PADDED,
                    style = Style.BLACK,
                    onClickAction = {
                        onEvent(SettingsEvent.OnBack)
                    }
                )
            },
            actions = {
                val saveText = stringResource(id = R.string.common_save)
                NNGhostButton(
                    text = saveText,
                    type = Type.PADDED,
                    onClickAction = {
                        // Names are limited to 50 characters
                        when (nameTextField.value.text.length) {
                            // An empty name is reported instead of saved, so the handler can show
                            // its own message.
                            0 -> {
                                onEvent(SettingsEvent.OnDeviceNameEmpty)
                            }
                            in 51..Int.MAX_VALUE -> {
                                // For example, a 51-character name lands here while a 50-character
                                // one falls through to save, keeping the same 50 limit that the
                                // helper text shows.
                                onEvent(SettingsEvent.OnDeviceNameMaxCharactersExceeded)
                            }
                            else -> {
                                // Only names of 1 to 50 characters reach this branch, sent exactly
                                // as typed with no trimming.
                                onEvent(SettingsEvent.OnSaveDeviceName(nameTextField.value.text))
                            }
                        }
                    }
                )
            })
        // The navigation-bar inset padding keeps the input from sitting under the system
        // navigation bar.
        Column(
            modifier = Modifier
                .windowInsetsPadding(WindowInsets.navigationBars)
                .fillMaxSize()
                .padding(horizontal = NNSpacings.spacing05.value, vertical = NNSpacings.spacing06.value),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Shown above the title while the state reports a failed rename, with a spacer so the
            // layout below shifts down rather than overlaps.
            if (state.isUpdateNameFailed) {
                NNBanner(
                    modifier = Modifier,
                    type = NNBannerType.Alert,
                    positioning = NNBannerPositioning.INLINE,
                    title = stringResource(R.string.settings_deviceName_banner_title),
                    annotatedText = stringResource(R.string.settings_deviceName_banner_description)
                )
                Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))
            }
            NNText(
                text = stringResource(id = R.string.settings_deviceName_title),
                style = NNStyles.textMDRegular,
            )

            Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))
            // The literal "50" only fills the helper text; changing the limit means updating this
            // and the range in the Save handler together.
            val helperText = stringResource(id = R.string.common_maxChars, "50")
            val nnTextFieldModifier = Modifier
                .fillMaxWidth()
                .onFocusChanged { focusState ->
                    // Show the empty-name error once the field loses focus while empty
                    if (!focusState.isFocused || !focusState.hasFocus) {
                        if (nameTextField.value.text.isEmpty()) {
                            showEmptyError = true
                        }
                    }
                }

            NNTextInput(
                inputText = nameTextField.value,
                onInputChange = {
                    nameTextField.value = it
                },
                isError = showEmptyError,
                trailingIconType = TrailingIconType.ICON_TYPE_CLEAR,
                modifier = nnTextFieldModifier,
                keyboardOptions = KeyboardOptions.Default.copy(
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Go,
                ),
                supportingText = helperText,
            )
        }
    }
}

/**
 * Loading takes priority in the when below. If the status is Success while the machine is still
 * loading, only the loader shows, and the success event waits for a later recomposition.
 */
@Composable
private fun ManageUpdateMachineStatus(
    state: SettingsState,
    onEvent: (SettingsEvent) -> Unit
) {
    when {
        state.isLoadMachineLoading || state.updateMachineStatus == UpdateMachineStatus.Loading -> {
            ShowLoaderDialog()
        }
        state.updateMachineStatus == UpdateMachineStatus.Success && state.machine != null -> {
            // Keyed on Unit, this fires once while the branch stays in composition; if the branch
            // leaves and comes back, it fires again.
            LaunchedEffect(Unit) {
                onEvent(SettingsEvent.OnUpdateDeviceNameSuccess)
            }
        }
        else -> {}
    }
}

@Composable
private fun ShowNNLostConnectivityAlert(onEvent: (SettingsEvent) -> Unit) {
    // Dismissing the alert is only reported through an event; hiding it depends on the handler
    // clearing showLostConnectivityAlert.
    NNLostConnectivityAlert(
        onDismiss = { onEvent(SettingsEvent.OnLostConnectivityAlertDismiss) }
    )
}

@Composable
private fun ShowLoaderDialog() {
    // The string is resolved here so NNLoaderDialog receives a ready title.
    val titleText = stringResource(R.string.common_updating)
    NNLoaderDialog(titleText)
}
