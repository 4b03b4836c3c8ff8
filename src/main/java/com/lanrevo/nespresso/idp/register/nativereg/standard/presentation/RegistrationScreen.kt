/*
 * Draws the standard registration form from a RegistrationState and reports every user action as a
 * RegistrationEvent, keeping no state of its own. A top bar with a back action sits above a
 * scrolling list of error banners followed by one row per customer field, and a full-width primary
 * button below the list sends OnContinue. While loading, the inputs are disabled and the button
 * shows its loading state. Before any fields are known, a centred spinner replaces both the list
 * and the button.
 */
package com.lanrevo.nespresso.idp.register.nativereg.standard.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import com.lanrevo.nespresso.R
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.NNBanner
import com.lanrevo.nespresso.component.NNBannerPositioning
import com.lanrevo.nespresso.component.NNBannerType
import com.lanrevo.nespresso.component.NNButtonState
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNCheckbox
import com.lanrevo.nespresso.component.NNSelectField
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.component.NNTextInput
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.TopBarTitleType
import com.lanrevo.nespresso.component.TrailingIconType
import com.lanrevo.nespresso.idp.register.nativereg.common.FocusTracker
import com.lanrevo.nespresso.idp.register.nativereg.standard.presentation.fields.DynamicFieldState
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.BackNavigationIcon
import com.lanrevo.nespresso.util.NNCircularProgressIndicator
import com.lanrevo.nespresso.util.NNText

/**
 * The standard registration form: the store's customer fields (text, flag and choice fields),
 * the errors of the last validation, and the button that validates the account remotely.
 */
@Composable
fun RegistrationScreen(
    state: RegistrationState,
    onEvent: (RegistrationEvent) -> Unit,
    onBackClick: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxSize().background(NNColors.backgroundSubtle.value)) {
        NNTopAppBar(
            title = stringResource(R.string.registration_createAccount),
            titleType = TopBarTitleType.LEFT_ALIGNED,
            navigationIcon = { BackNavigationIcon(onClick = onBackClick) },
        )
        // The full-screen spinner appears only while no fields exist yet. Once fields are present,
        // later loading keeps the form visible with its inputs disabled.
        if (state.isLoading && state.customerFields.isEmpty()) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                NNCircularProgressIndicator()
            }
            // Returning from the Column lambda skips the list and the button, so OnContinue cannot
            // be sent until fields arrive.
            return@Column
        }
        // Weight 1 gives the list the height left over after the top bar and the button, which
        // keeps the button at the bottom.
        LazyColumn(modifier = Modifier.weight(1f).padding(horizontal = NNSpacings.spacing05.value)) {
            // A null errors list shows no banners. Each entry gets its own closable banner, but
            // closing any of them sends the same OnClearError, which names no particular error.
            state.errors?.forEach { error ->
                item {
                    NNBanner(
                        modifier = Modifier.fillMaxWidth(),
                        type = NNBannerType.Alert,
                        positioning = NNBannerPositioning.INLINE,
                        annotatedText = AnnotatedString(error),
                        isClosable = true,
                        closeIconCallback = { onEvent(RegistrationEvent.OnClearError) },
                    )
                }
            }
            // Each field gets vertical spacing and is drawn by DynamicField. It is enabled exactly
            // when isLoading is false.
            items(state.customerFields) { field ->
                Box(modifier = Modifier.padding(vertical = NNSpacings.spacing02.value)) {
                    DynamicField(field, !state.isLoading, onEvent)
                }
            }
        }
        // Sends OnContinue with no field values attached, so its handler must read the values from
        // the state it keeps.
        NNTextButton(
            text = stringResource(R.string.registration_createAccount),
            modifier = Modifier.fillMaxWidth().padding(NNSpacings.spacing05.value),
            type = NNButtonType.PRIMARY,
            state = if (state.isLoading) NNButtonState.LOADING else NNButtonState.DEFAULT,
            onClick = { onEvent(RegistrationEvent.OnContinue) },
        )
    }
}

/**
 * Picks the input for one field by the state's subclass. Every callback hands back the field state
 * itself, so the event handler knows which field changed.
 */
@Composable
private fun DynamicField(field: DynamicFieldState<*>, enabled: Boolean, onEvent: (RegistrationEvent) -> Unit) {
    when (field) {
        is DynamicFieldState.TextFieldState -> {
            // A new tracker is built on every recomposition, carrying the OnFocusLoss event for
            // this field. It receives every focus change of the input below.
            val focusTracker = FocusTracker(field.definition.id) { onEvent(RegistrationEvent.OnFocusLoss(field)) }
            NNTextInput(
                inputText = field.inputValue,
                modifier = Modifier.fillMaxWidth().onFocusChanged { focusTracker.track(it) },
                enabled = enabled,
                isError = field.isError,
                label = field.label,
                trailingIconType = if (field.isPassword) TrailingIconType.ICON_TYPE_PASSWORD else null,
                supportingText = field.errorMessage.takeIf { field.isError },
                onInputChange = { onEvent(RegistrationEvent.OnInputChange(field, it)) },
            )
        }
        is DynamicFieldState.FlagFieldState -> Row(verticalAlignment = Alignment.CenterVertically) {
            // Only the checkbox reports changes; the label beside it is plain text.
            NNCheckbox(
                checked = field.selected,
                onCheckedChange = { onEvent(RegistrationEvent.OnCheckedChange(field, it)) },
                enabled = enabled,
            )
            NNText(text = field.label, style = NNStyles.textMDRegular)
        }
        is DynamicFieldState.DeterministicFieldState -> NNSelectField(
            modifier = Modifier.fillMaxWidth(),
            options = field.values.map { it.naming },
            enabled = enabled,
            label = field.label,
            initialIndex = field.selectedIndex ?: 0,
            onOptionSelected = { onEvent(RegistrationEvent.OnItemSelect(field, it)) },
        )
    }
}
