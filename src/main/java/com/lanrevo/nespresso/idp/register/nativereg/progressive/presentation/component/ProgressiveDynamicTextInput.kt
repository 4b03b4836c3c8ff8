/*
 * Binds a progressive text-field state to the design system's text input. It derives the label,
 * error text, keyboard type and IME action from the state, and forwards edits, focus changes and
 * the done action to the caller. The caller owns the value: edits are only reported, and the shown
 * text changes only when the state's inputValue changes.
 */
package com.lanrevo.nespresso.idp.register.nativereg.progressive.presentation.component

import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import com.lanrevo.nespresso.component.NNTextInput
import com.lanrevo.nespresso.component.TrailingIconType
import com.lanrevo.nespresso.idp.register.nativereg.common.FocusTracker
import com.lanrevo.nespresso.idp.register.nativereg.progressive.presentation.state.ProgressiveDynamicFieldState
import com.lanrevo.nespresso.idp.util.getStringFromRes

/**
 * One text field of the progressive registration: its label (marked when mandatory), its error
 * message, a password mask for password fields, and the length limit of its definition. Leaving
 * the field reports [onFocusLost] (validation); the keyboard moves on to the next field when
 * [imeActionNext] is set, else its done action calls [onDone].
 */
@Composable
internal fun ProgressiveDynamicTextInput(
    fieldState: ProgressiveDynamicFieldState.TextFieldState,
    enabled: Boolean,
    onValueChange: (TextFieldValue) -> Unit,
    onFocusLost: () -> Unit,
    modifier: Modifier,
    imeActionNext: Boolean,
    onDone: () -> Unit,
) {
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    // A new tracker is built on every recomposition, keyed by the field id and given onFocusLost.
    // It receives every focus change of the input below.
    val focusTracker = FocusTracker(fieldState.definition.id, onFocusLost)
    // Example: with labelId 0, a null label, id "zip" and a mandatory field, the label becomes
    // "zip *".
    val label = (if (fieldState.labelId != 0) stringResource(fieldState.labelId) else fieldState.definition.label ?: fieldState.definition.id) +
        if (fieldState.isMandatory) " *" else ""
    NNTextInput(
        inputText = fieldState.inputValue,
        modifier = modifier.onFocusChanged { focusTracker.track(it) },
        enabled = enabled,
        isError = fieldState.isError,
        label = label,
        trailingIconType = if (fieldState.isPassword) TrailingIconType.ICON_TYPE_PASSWORD else null,
        supportingText = if (fieldState.isError) getStringFromRes(context, fieldState.errorMessageId, fieldState.maxLength) else null,
        keyboardOptions = KeyboardOptions(
            keyboardType = if (fieldState.isPassword) KeyboardType.Password else KeyboardType.Text,
            imeAction = if (imeActionNext) ImeAction.Next else ImeAction.Done,
        ),
        keyboardActions = KeyboardActions(
            onNext = { focusManager.moveFocus(FocusDirection.Down) },
            onDone = { onDone() },
        ),
        onInputChange = { if (it.text.length <= fieldState.maxLength) onValueChange(it) },
    )
}
