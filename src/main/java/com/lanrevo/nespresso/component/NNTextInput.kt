/*
 * Builds a single-line Material 3 outlined text field with a floating label, an optional
 * supporting message and one optional trailing icon chosen by TrailingIconType. NNTextInput holds
 * the local state: a saved password-visibility flag, plus the label style, label color and focus
 * flag. It passes these MutableState holders to small top-level helpers that read or write them.
 * Focus changes, the clear icon and a LaunchedEffect write the label style, and InnerLabel reads
 * it on each recomposition. The text itself is not stored here: every edit, including a clear,
 * goes out through onInputChange, so the caller must pass the new value back in as inputText.
 */
package com.lanrevo.nespresso.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp
import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.atom.NNStyle
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.token.NNColor
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.nespresso.util.pxToDp

/**
 * Passes each edited value on unchanged. The field shows the new text only after the caller passes
 * it back as inputText, because OutlinedTextField is fully controlled by its value.
 */
fun invokeValueChange(
    onInputChange: (TextFieldValue) -> Unit,
    value: TextFieldValue,
) {
    onInputChange(value)
}

/**
 * Wraps InnerLabel in a lambda for OutlinedTextField's label slot. Style and color are read from
 * their state holders inside the lambda, when it runs, so later writes from focus handling or the
 * clear icon recompose the label.
 */
@Composable
fun labelContent(
    label: String?,
    enabled: Boolean,
    isError: Boolean,
    inputText: TextFieldValue,
    tags: TextInputTestTags,
    labelStyle: MutableState<NNStyle>,
    labelColor: MutableState<NNColor>,
): @Composable () -> Unit {
    return {
        InnerLabel(
            label,
            getLabelStyle(labelStyle),
            getLabelColor(labelColor),
            enabled,
            isError,
            inputText.text,
            tags,
        )
    }
}

/**
 * NNTextInput - Input field with label animation and status icons.
 *
 * @param inputText The current [TextFieldValue] in the input, tracking both text and selection
 * @param modifier Modifier to be applied to the text field
 * @param enabled Controls the enabled state of the text field
 * @param isError Indicates if the text field's current value is in error state.
 * @param label Label displayed in the input
 * @param leadingIcon Leading icon composable
 * @param trailingIconType Trailing icon type (password, clear, error, valid)
 * @param supportingText Supporting text displayed below the text field.
 * If [isError] is true, it will be shown in the danger color.
 * @param highlighted If true, the supporting text slot is shown even when [supportingText] is null or empty.
 * @param keyboardOptions Software keyboard options to customize keyboard behavior
 * @param keyboardActions Actions to perform when software keyboard input is issued
 * @param visualTransformation Visual transformation applied to input text
 * @param interactionSource Interaction source for focus/hover states
 * @param tags Test tags for UI testing
 * @param onInputChange Callback invoked when input changes. Provides the modified [TextFieldValue].
 */
@Composable
fun NNTextInput(
    inputText: TextFieldValue,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    isError: Boolean = false,
    label: String? = null,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIconType: TrailingIconType? = null,
    supportingText: String? = null,
    highlighted: Boolean = true,
    isReadOnly: Boolean = false,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    tags: TextInputTestTags = TextInputTestTags(),
    onInputChange: (TextFieldValue) -> Unit,
) {
    // rememberSaveable keeps the flag across configuration changes. It starts false, so a password
    // field opens masked.
    val isPasswordVisible = rememberSaveable {
        createPasswordVisibleState()
    }

    // Track label style and color for animation
    val labelStyle = remember {
        // The starting style depends only on the text at first composition. Non-empty text starts
        // the label floated as textXSMedium, and empty text starts it at rest as textMDRegular.
        mutableStateOf(
            if (inputText.text.isNotEmpty()) NNStyles.textXSMedium else NNStyles.textMDRegular,
        )
    }
    // Text supplied by the caller while unfocused must also float the label.
    LaunchedEffect(inputText.text.isNotEmpty()) {
        // The effect key is a Boolean, so the effect reruns only when the text flips between empty
        // and non-empty, not on each keystroke. Only the flip to non-empty changes anything here.
        // For example, if the caller sets "abc" while the field is unfocused, the key turns true
        // and the label floats. Going back to empty leaves the style alone until a focus change or
        // the clear icon resets it.
        if (inputText.text.isNotEmpty()) {
            setLabelStyle(labelStyle, NNStyles.textXSMedium)
        }
    }
    // Starts subtle. handleFocusChange switches it to foregroundDefault once the field is focused
    // or holds text.
    val labelColor = remember { mutableStateOf(NNColors.foregroundSubtle) }
    // Local copy of the focus state. The trailing icon reads it for its tint, and clearInput reads
    // it to pick the label style. Unlike the password flag, it is not saved across configuration
    // changes.
    val isFocused = remember { mutableStateOf(false) }

    // The caller's modifier is added after the focus listener and the inputField test tag, so both
    // are applied whatever the caller passes.
    val interceptingModifier = Modifier
        .onFocusChanged {
            // The lambda is rebuilt on each recomposition, so handleFocusChange sees the current
            // inputText when deciding whether the label may rest.
            handleFocusChange(inputText, isFocused, labelStyle, labelColor, it)
        }
        .testTag(tags.inputField)
        .then(modifier)

    // The slot is created when there is a message or when highlighted is true. With highlighted at
    // its default of true and no message, helperMessage draws an empty string, which still takes
    // up the supporting-text row. With supportingText null and highlighted false, the slot is null
    // and no row is drawn.
    val localSupportingText: (@Composable () -> Unit)? =
        if (!supportingText.isNullOrEmpty() || highlighted) {
            { helperMessage(tags, supportingText, enabled, isError) }
        } else {
            null
        }

    // Masking replaces the caller's visualTransformation only while the type is ICON_TYPE_PASSWORD
    // and the flag is false. Once the text is revealed, or for any other icon type, the caller's
    // transformation applies, and that is None by default.
    val propVisualTransformation =
        if (trailingIconType == TrailingIconType.ICON_TYPE_PASSWORD &&
            !isPasswordVisible(isPasswordVisible)
        ) {
            PasswordVisualTransformation()
        } else {
            visualTransformation
        }

    // A null type gives no trailing slot. The lambdas close over the state holders, so taps inside
    // the icon write the password flag and the label style directly.
    val interceptedTrailingIcon = trailingIconType?.let {
        // isFocused.value is read here during composition. A focus change therefore recomposes
        // NNTextInput and rebuilds the icon with the new focus value.
        innerTrailingIcon(
            enabled,
            isError,
            isFocused.value,
            it,
            isPasswordVisible(isPasswordVisible),
            { togglePasswordVisibility(isPasswordVisible) },
            tags,
            { style -> updateLabelStyle(labelStyle, style) },
            onInputChange,
        )
    }

    // singleLine is fixed to true. The typed text always uses textMDRegular, whatever style the
    // label is in.
    OutlinedTextField(
        value = inputText,
        onValueChange = {
            invokeValueChange(onInputChange, it)
        },
        modifier = interceptingModifier,
        enabled = enabled,
        readOnly = isReadOnly,
        textStyle = NNStyles.textMDRegular.value(LocalContext.current),
        label = labelContent(
            label,
            enabled,
            isError,
            inputText,
            tags,
            labelStyle,
            labelColor,
        ),
        leadingIcon = leadingIcon,
        trailingIcon = interceptedTrailingIcon,
        supportingText = localSupportingText,
        isError = isError,
        visualTransformation = propVisualTransformation,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = true,
        interactionSource = interactionSource,
        shape = RoundedCornerShape(NNRadii.radiusSM.value),
        colors = colors(),
    )
}

/**
 * Maps design tokens onto the outlined field's color slots; slots not named keep the
 * OutlinedTextFieldDefaults values. In the error state the border, cursor and supporting text take
 * danger tokens, while the typed text stays foregroundDefault.
 */
@Composable
fun colors(): TextFieldColors {
    return OutlinedTextFieldDefaults.colors(
        focusedBorderColor = NNColors.borderDark.value,
        focusedTextColor = NNColors.foregroundDefault.value,
        focusedLabelColor = NNColors.foregroundSubtle.value,
        focusedSupportingTextColor = NNColors.foregroundSubtle.value,
        unfocusedBorderColor = NNColors.foregroundDefault.value,
        unfocusedTextColor = NNColors.foregroundDefault.value,
        unfocusedLabelColor = NNColors.foregroundDefault.value,
        unfocusedSupportingTextColor = NNColors.foregroundSubtle.value,
        disabledTextColor = NNColors.foregroundSubtle.disabled().value,
        disabledLabelColor = NNColors.foregroundSubtle.disabled().value,
        disabledTrailingIconColor = NNColors.foregroundDefault.value,
        disabledContainerColor = NNColors.transparent.value,
        cursorColor = NNColors.foregroundDefault.value,
        selectionColors = TextSelectionColors(
            handleColor = NNColors.backgroundDark.value,
            backgroundColor = NNColors.backgroundDark.disabled().value,
        ),
        errorBorderColor = NNColors.backgroundDangerAccent.value,
        errorTextColor = NNColors.foregroundDefault.value,
        errorCursorColor = NNColors.backgroundDangerAccent.value,
        errorTrailingIconColor = NNColors.backgroundDefault.value,
        errorSupportingTextColor = NNColors.foregroundDanger.value,
    )
}

/**
 * Inner label composable that handles the positioning of the floating label.
 */
@Composable
fun InnerLabel(
    label: String?,
    labelStyle: NNStyle,
    labelColor: NNColor,
    enabled: Boolean,
    isError: Boolean,
    inputText: String,
    testTags: TextInputTestTags,
) {
    // A null label draws nothing. An empty string is still drawn and measured.
    if (label != null) {
        // Pixel sizes come from onGloballyPositioned and stay zero until the first layout, so the
        // transparent boxes below are zero-sized on the first frame.
        val labelWidth = remember { mutableIntStateOf(0) }
        val labelHeight = remember { mutableIntStateOf(0) }

        Box(
            contentAlignment = Alignment.TopStart,
        ) {
            // Transparent boxes sized from the measured label, placed around the small label
            if (labelStyle == NNStyles.textXSMedium) {
                // Shifted 4dp left and 10dp down, half the measured label height tall and the full
                // label width wide. For example, a label measured at 120×32 px gives a box 120 px
                // wide and 16 px high, both converted with pxToDp.
                Box(
                    modifier = Modifier
                        .offset(x = (-4).dp, y = 10.dp)
                        .background(NNColors.transparent.value)
                        .height(
                            (getHeight(labelHeight) / 2)
                                .pxToDp(),
                        )
                        .width(getWidth(labelWidth).pxToDp()),
                )
                // Same size as the first box but shifted 4dp right. Both boxes exist only while
                // the label is in its floated textXSMedium style.
                Box(
                    modifier = Modifier
                        .offset(x = (4).dp, y = 10.dp)
                        .background(NNColors.transparent.value)
                        .height(
                            (getHeight(labelHeight) / 2)
                                .pxToDp(),
                        )
                        .width(getWidth(labelWidth).pxToDp()),
                )
            }

            // While floated, the label is moved down 4dp. On every layout it reports its size
            // through updateLabelSize, which sizes the boxes above.
            NNText(
                label,
                style = labelStyle,
                modifier = Modifier
                    .then(
                        if (labelStyle == NNStyles.textXSMedium) Modifier.offset(y = 4.dp) else Modifier,
                    )
                    .background(
                        NNColors.transparent.value,
                    )
                    .testTag(testTags.label)
                    .onGloballyPositioned { coordinates ->
                        updateLabelSize(labelWidth, labelHeight, coordinates)
                    },
                color = when {
                    // Checks run in order: disabled beats error, error beats non-empty text, and
                    // only an enabled, non-error, empty field uses the state-driven labelColor.
                    // For example, enabled with isError true and text "x" gives
                    // backgroundDangerAccent.
                    !enabled -> NNColors.foregroundSubtle.disabled()
                    isError -> NNColors.backgroundDangerAccent
                    inputText.isNotEmpty() -> NNColors.foregroundDefault
                    else -> labelColor
                },
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * A plain MutableState, which rememberSaveable in NNTextInput can save and restore.
 */
fun createPasswordVisibleState(): MutableState<Boolean> = mutableStateOf(false)

fun isFocused(isFocused: MutableState<Boolean>) = isFocused.value

fun setFocused(isFocused: MutableState<Boolean>, value: Boolean) {
    isFocused.value = value
}

fun handleFocusChange(
    inputText: TextFieldValue,
    isFocused: MutableState<Boolean>,
    labelStyle: MutableState<NNStyle>,
    labelColor: MutableState<NNColor>,
    focusState: FocusState
) {
    // Counts the field as focused if it or any of its children holds focus.
    setFocused(isFocused, focusState.isFocused || focusState.hasFocus)
    // The label rests, large and subtle, only when the field is unfocused and empty; every other
    // case floats it with the default color. For example, if focus leaves while the text is "a",
    // the label stays floated.
    if (!isFocused(isFocused) && inputText.text.length <= 0) {
        setLabelStyle(labelStyle, NNStyles.textMDRegular)
        setLabelColor(labelColor, NNColors.foregroundSubtle)
    } else {
        setLabelStyle(labelStyle, NNStyles.textXSMedium)
        setLabelColor(labelColor, NNColors.foregroundDefault)
    }
}

@Composable
fun helperMessage(
    tags: TextInputTestTags,
    message: String?,
    enabled: Boolean,
    isError: Boolean
) {
    // A null message is drawn as empty text, so the slot keeps its row. The color checks disabled
    // first, then error for danger, and otherwise uses subtle.
    NNText(
        text = message ?: "",
        style = NNStyles.textXSMedium,
        modifier = Modifier.testTag(tags.helperMessage),
        color = when {
            !enabled -> NNColors.foregroundSubtle.disabled()
            isError -> NNColors.foregroundDanger
            else -> NNColors.foregroundSubtle
        },
        textAlign = TextAlign.Left,
    )
}

/**
 * Returns a composable lambda instead of drawing, so NNTextInput can hand it to the trailingIcon
 * slot. isFocused is captured as a plain value when the lambda is built.
 */
@Composable
fun innerTrailingIcon(
    enabled: Boolean,
    isError: Boolean,
    isFocused: Boolean = false,
    trailingIcon: TrailingIconType?,
    isPasswordVisible: Boolean,
    onClickPasswordIcon: () -> Unit,
    tags: TextInputTestTags,
    onUpdateLabelStyle: (NNStyle) -> Unit,
    onInputChange: (TextFieldValue) -> Unit,
) = @Composable {
    TrailingIconContent(
        trailingIcon,
        isPasswordVisible,
        enabled,
        onClickPasswordIcon,
        tags,
        onInputChange,
        onUpdateLabelStyle,
        isFocused,
        isError,
    )
}

/**
 * Used by the password icon, whose clickable is always enabled. The enabled check therefore
 * happens here, and the toggle runs only when enabled is true.
 */
fun invokeIfEnabled(enabled: Boolean, action: () -> Unit) {
    if (enabled) {
        action()
    }
}

fun clearInput(
    onInputChange: (TextFieldValue) -> Unit,
    onUpdateLabelStyle: (NNStyle) -> Unit,
    isFocused: Boolean
) {
    // Sends an empty TextFieldValue, which also resets the selection to 0. The label style is set
    // directly because clearing the text does not trigger handleFocusChange: floated if focused,
    // at rest otherwise.
    onInputChange(TextFieldValue(""))
    onUpdateLabelStyle(if (isFocused) NNStyles.textXSMedium else NNStyles.textMDRegular)
}

@Composable
fun TrailingIconContent(
    trailingIcon: TrailingIconType?,
    isPasswordVisible: Boolean,
    enabled: Boolean,
    onClickPasswordIcon: () -> Unit,
    tags: TextInputTestTags,
    onInputChange: (TextFieldValue) -> Unit,
    onUpdateLabelStyle: (NNStyle) -> Unit,
    isFocused: Boolean,
    isError: Boolean,
) {
    // A null type draws nothing. ICON_TYPE_ERROR also draws nothing unless isError is true.
    when (trailingIcon) {
        null -> {}
        TrailingIconType.ICON_TYPE_CLEAR -> {
            // Clipped to a circle so the ripple is round. The tint is disabled first, then
            // foregroundDefault while focused, and otherwise subtle.
            NNIcon(
                NNIconImages.iconSymbolClose24,
                modifier = Modifier
                    .clip(CircleShape)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(),
                        onClick = {
                            clearInput(onInputChange, onUpdateLabelStyle, isFocused)
                        },
                    )
                    .testTag(tags.clearIcon),
                color =
                    when {
                        !enabled -> NNColors.foregroundSubtle.disabled()
                        isFocused -> NNColors.foregroundDefault
                        else -> NNColors.foregroundSubtle
                    },
            )
        }

        TrailingIconType.ICON_TYPE_CLEAR_DISABLED -> {
            // Same close glyph as the clear icon, but with no click handler and always the
            // disabled tint.
            NNIcon(
                NNIconImages.iconSymbolClose24,
                color = NNColors.foregroundSubtle.disabled(),
                modifier = Modifier.testTag(tags.clearIconDisabled),
            )
        }

        TrailingIconType.ICON_TYPE_PASSWORD -> {
            // Eye-closed shows while the text is visible, as the hide action, and eye-open shows
            // while it is masked. The content description follows the same rule.
            val icon =
                if (isPasswordVisible) {
                    NNIconImages.iconSymbolEyeClosed24
                } else {
                    NNIconImages.iconSymbolEyeOpened24
                }
            val iconDescription = if (isPasswordVisible) "icon hide password" else "icon show password"
            NNIcon(
                icon,
                modifier = Modifier
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        enabled = true,
                        onClick = {
                            invokeIfEnabled(enabled, onClickPasswordIcon)
                        },
                    )
                    .testTag(tags.showPasswordIcon),
                contentDescription = iconDescription,
                color =
                    if (!enabled) {
                        NNColors.foregroundSubtle.disabled()
                    } else {
                        NNColors.foregroundDefault
                    },
            )
        }

        TrailingIconType.ICON_TYPE_ERROR -> {
            // The error glyph appears only when isError is true, so an ICON_TYPE_ERROR field with
            // no error has no trailing icon.
            if (isError) {
                NNIcon(
                    NNIconImages.iconSymbolStatusAlert24,
                    modifier = Modifier.testTag(tags.errorIcon),
                    contentDescription = "icon error",
                    color =
                        if (!enabled) {
                            NNColors.foregroundDefault.disabled()
                        } else {
                            NNColors.foregroundDefault
                        },
                )
            }
        }

        TrailingIconType.ICON_TYPE_VALID -> {
            // Drawn whatever isError is; only enabled changes its tint.
            NNIcon(
                NNIconImages.iconSymbolStatusSuccess24,
                modifier = Modifier.testTag(tags.validIcon),
                contentDescription = "icon valid",
                color =
                    if (!enabled) {
                        NNColors.foregroundSuccess.disabled()
                    } else {
                        NNColors.foregroundSuccess
                    },
            )
        }
    }
}

fun getWidth(width: MutableIntState) = width.intValue

fun setWidth(width: MutableIntState, value: Int) {
    width.intValue = value
}

fun getHeight(height: MutableIntState) = height.intValue

fun setHeight(height: MutableIntState, value: Int) {
    height.intValue = value
}

/**
 * Runs on each layout of the label and stores its pixel width and height. InnerLabel reads these
 * to size its transparent boxes.
 */
fun updateLabelSize(
    labelWidth: MutableIntState,
    labelHeight: MutableIntState,
    coordinates: LayoutCoordinates
) {
    setWidth(labelWidth, coordinates.size.width)
    setHeight(labelHeight, coordinates.size.height)
}

/**
 * Flips the saved flag. NNTextInput recomposes, which swaps between masking and the caller's
 * transformation and switches the eye icon.
 */
fun togglePasswordVisibility(isPasswordVisible: MutableState<Boolean>) {
    setPasswordVisible(isPasswordVisible, !isPasswordVisible(isPasswordVisible))
}

fun isPasswordVisible(isPasswordVisible: MutableState<Boolean>) = isPasswordVisible.value

fun setPasswordVisible(isPasswordVisible: MutableState<Boolean>, value: Boolean) {
    isPasswordVisible.value = value
}

fun getLabelStyle(labelStyle: MutableState<NNStyle>): NNStyle = labelStyle.value

fun setLabelStyle(labelStyle: MutableState<NNStyle>, style: NNStyle) {
    labelStyle.value = style
}

/**
 * Target of the trailing icon's onUpdateLabelStyle callback; it writes the style the same way
 * setLabelStyle does.
 */
fun updateLabelStyle(labelStyle: MutableState<NNStyle>, value: NNStyle) {
    setLabelStyle(labelStyle, value)
}

fun getLabelColor(labelColor: MutableState<NNColor>): NNColor = labelColor.value

fun setLabelColor(labelColor: MutableState<NNColor>, value: NNColor) {
    labelColor.value = value
}
