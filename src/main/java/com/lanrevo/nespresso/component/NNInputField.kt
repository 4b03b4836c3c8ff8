/*
 * Renders a single-line outlined text field in the design system's colors. The field has a
 * floating label whose size and color follow focus and content, an optional placeholder, a helper
 * line that is always present, and an optional trailing clear or password-visibility button. The
 * text itself belongs to the caller: every edit, including the clear button's, goes out through
 * onInputChange and only comes back as the next inputText. Three pieces of state are shared. The
 * focus callback writes the label style and color, and renderLabel reads them. The saveable
 * password flag is read by the transformation choice and the eye icon, and only the eye button's
 * click flips it.
 */
package com.lanrevo.nespresso.component

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.IconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow

import com.lanrevo.nespresso.R
import com.lanrevo.nespresso.atom.NNStyle
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.token.NNColor
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.util.NNText

@Suppress("LongMethod", "LongParameterList", "CyclomaticComplexMethod")
@Deprecated("Consider using NNInputText component.")
@Composable
fun NNInputField(
    inputText: TextFieldValue,
    modifier: Modifier,
    onInputChange: (TextFieldValue) -> Unit,
    isEnabled: Boolean = true,
    isError: Boolean = false,
    label: String? = null,
    placeholder: String? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    trailingIconType: TrailingIconType? = null,
    helperMessage: String? = null,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    testTags: NNInputFieldTestTags = NNInputFieldTestTags(), //used by uiTest only
) {
    // The visibility flag starts false, so a password field opens masked; rememberSaveable keeps
    // it across recompositions and saved-state restoration.
    val password = rememberSaveable {
        createBooleanState()
    }

    // The label starts in the large style, matching the unfocused, empty case of
    // onFocusStateChanged. Only focus events change this style, while renderLabel's color also
    // checks the text directly.
    val fontStyle = remember {
        mutableStateOf(NNStyles.textMDRegular)
    }
    // This is the label color used when the field is enabled, not in error and empty; the focus
    // listener switches it between subtle and default.
    val color = remember {
        mutableStateOf(NNColors.foregroundSubtle)
    }
    // Keyed on inputText, so each new value yields a lambda that captures the current text.
    // Without the key, the empty-text check would keep seeing the value from the first
    // composition.
    val focusListener: (FocusState) -> Unit = remember(inputText) {
        { focusState ->
            // TextField has focus or has an input -> label becomes small and moves to top
            onFocusStateChanged(inputText, color, fontStyle, focusState)
        }
    }
    // The caller's modifier comes first, and the focus listener and test tag are appended after
    // it.
    val focusModifier = modifier
        // listen focus state change of this inputfield
        .onFocusChanged(focusListener)
        // set test tag for UITest only
        .testTag(testTags.inputField)

    val style = NNStyles.textMDRegular.value(LocalContext.current)
    // For a password field whose flag is false, the masking transformation replaces the caller's
    // visualTransformation. Once the flag is true, or for any other icon type, the caller's
    // transformation is used.
    val useTransformation =
        if (trailingIconType == TrailingIconType.ICON_TYPE_PASSWORD && !isInputPasswordVisible(password)) {
            PasswordVisualTransformation()
        } else {
            visualTransformation
        }
    // In error state the text, cursor, border and trailing icon all use the danger accent,
    // matching the label and helper colors chosen below.
    val colors = OutlinedTextFieldDefaults.colors(
        focusedTextColor = NNColors.foregroundDefault.value,
        unfocusedTextColor = NNColors.foregroundDefault.value,
        disabledTextColor = NNColors.foregroundSubtle.disabled().value,
        errorTextColor = NNColors.backgroundDangerAccent.value,
        cursorColor = NNColors.borderDark.value,
        errorCursorColor = NNColors.backgroundDangerAccent.value,
        selectionColors = TextSelectionColors(
            handleColor = NNColors.backgroundDark.value,
            backgroundColor = NNColors.backgroundDark.disabled().value
        ),
        focusedBorderColor = NNColors.borderDark.value,
        unfocusedBorderColor = NNColors.foregroundDefault.value,
        errorBorderColor = NNColors.backgroundDangerAccent.value,
        disabledTrailingIconColor = NNColors.foregroundSubtle.disabled().value,
        errorTrailingIconColor = NNColors.backgroundDangerAccent.value,
        disabledLabelColor = NNColors.foregroundSubtle.disabled().value
    )

    OutlinedTextField(
        value = inputText,
        onValueChange = {
            dispatchValueChange(onInputChange, it)
        },
        modifier = focusModifier,
        enabled = isEnabled,
        readOnly = false,
        textStyle = style,
        label = {
            renderLabel(label, testTags, isEnabled, isError, inputText, color, fontStyle)
        },
        placeholder = {
            renderPlaceholder(placeholder, testTags)
        },
        trailingIcon = if (trailingIconType != null)
            {
                { renderTrailingIcon(trailingIconType, testTags, password, onInputChange) }
            }
        else null,
        supportingText = {
            renderHelperMessage(testTags, helperMessage, isError)
        },
        isError = isError,
        visualTransformation = useTransformation,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = true,
        minLines = 1,
        interactionSource = interactionSource,
        shape = RoundedCornerShape(NNRadii.radiusSM.value),
        colors = colors,
    )
}
private fun createBooleanState(): MutableState<Boolean> {
    return mutableStateOf(
        false
    )
}

/**
 * Forwards the value unchanged, so the displayed text only updates once the caller feeds it back
 * as inputText.
 */
private fun dispatchValueChange(
    onInputChange: (TextFieldValue) -> Unit,
    value: TextFieldValue
) = onInputChange(value)

@Composable
private fun renderLabel(
    label: String?,
    testTags: NNInputFieldTestTags,
    isEnabled: Boolean,
    isError: Boolean,
    value: TextFieldValue,
    color: MutableState<NNColor>,
    fontStyle: MutableState<NNStyle>
) {
    // Color precedence is disabled, then error, then non-empty text, then the focus-driven state.
    // For example, an enabled, error-free, empty and focused field takes color.value, which the
    // focus listener has set to foregroundDefault.
    label?.let {
        NNText(
            text = label,
            style = fontStyle.getStyle(),
            modifier = Modifier.testTag(testTags.label),
            color = if (!isEnabled) NNColors.foregroundSubtle.disabled() else
                if (isError) NNColors.backgroundDangerAccent
                else if (value.text.isNotEmpty()) NNColors.foregroundDefault else color.value,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

@Composable
private fun renderPlaceholder(placeholder: String?, testTags: NNInputFieldTestTags) {
    // A null placeholder composes nothing in the slot.
    placeholder?.let {
        NNText(
            text = placeholder,
            style = NNStyles.textXSMedium,
            modifier = Modifier.testTag(testTags.placeholder),
            color = NNColors.foregroundSubtle
        )
    }
}

@Composable
private fun renderHelperMessage(
    testTags: NNInputFieldTestTags,
    helperMessage: String?,
    isError: Boolean
) {
    // The error flag tints the helper text with the same danger accent as the border.
    NNText(
        text = helperMessage ?: "", // always composed, empty when there is no helper message
        style = NNStyles.textXSMedium,
        modifier = Modifier.testTag(testTags.helperMessage),
        color = if (isError) NNColors.backgroundDangerAccent
        else NNColors.foregroundSubtle,
        textAlign = TextAlign.Left,
    )
}

private fun isInputPasswordVisible(password: MutableState<Boolean>): Boolean {
    return password.value
}

private fun setInputPasswordVisible(password: MutableState<Boolean>, next: Boolean) {
    password.value = next
}

private fun MutableState<NNStyle>.getStyle(): NNStyle {
    return this.value
}

private fun MutableState<NNStyle>.setStyle(next: NNStyle) {
    this.value = next
}

/**
 * Any of three conditions gives the small label in the default color: the field itself is focused,
 * a child holds focus, or text is present. For example, an unfocused field holding "abc" keeps the
 * small label, while an unfocused empty field reverts to the large style in the subtle color.
 */
private fun onFocusStateChanged(
    value: TextFieldValue,
    color: MutableState<NNColor>,
    fontStyle: MutableState<NNStyle>,
    focusState: FocusState
) {
    if (focusState.isFocused || focusState.hasFocus || value.text.isNotEmpty()) {
        fontStyle.setStyle(NNStyles.textXSMedium)
        color.value = NNColors.foregroundDefault
    } else {
        fontStyle.setStyle(NNStyles.textMDRegular)
        color.value = NNColors.foregroundSubtle
    }
}

@Composable
private fun renderTrailingIcon(
    trailingIconType: TrailingIconType,
    testTags: NNInputFieldTestTags,
    password: MutableState<Boolean>,
    onInputChange: (TextFieldValue) -> Unit
) {
    // Any other icon type leaves the trailing slot present but empty.
    when (trailingIconType) {
        TrailingIconType.ICON_TYPE_CLEAR -> {
            IconButton(
                onClick = {
                    clearInput(onInputChange)
                },
                modifier = Modifier.testTag(testTags.clearIcon)
            ) {
                clearIconContent()
            }
        }

        TrailingIconType.ICON_TYPE_PASSWORD -> {
            // The painter is picked from the current flag: visible shows the opened eye and masked
            // shows the closed eye.
            val icon = painterResource(
                if (isInputPasswordVisible(password)) R.drawable.ic_24_symbol_eye_opened
                else R.drawable.ic_24_symbol_eye_closed
            )

            // The flag is snapshot state, so flipping it recomposes both this icon and the
            // transformation choice in NNInputField.
            IconButton(
                onClick = {
                    toggleInputPasswordVisibility(password)
                },
                modifier = Modifier.testTag(testTags.showPasswordIcon)
            ) {
                // The description names the action the click will perform, so a visible password
                // reads "Hide password".
                renderIcon(icon, if (isInputPasswordVisible(password)) "Hide password" else "Show password")
            }
        }

        else -> Unit
    }
}

private fun toggleInputPasswordVisibility(password: MutableState<Boolean>) {
    setInputPasswordVisible(password, !isInputPasswordVisible(password))
}

@Composable
private fun renderIcon(painter: Painter, contentDescription: String) {
    Icon(
        painter = painter,
        contentDescription = contentDescription
    )
}

/**
 * A fresh empty TextFieldValue also resets the selection to the start, and the caller decides
 * whether to accept it.
 */
private fun clearInput(onInputChange: (TextFieldValue) -> Unit) {
    onInputChange.invoke(TextFieldValue(""))
}

@Composable
private fun clearIconContent() {
    renderIcon(painterResource(R.drawable.ic_24_symbol_close), "Clear")
}
