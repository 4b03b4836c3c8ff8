package com.lanrevo.nespresso.component

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText

/**
 * The counter box takes this height so that, with BottomEnd alignment, the count sits at the lower
 * right of the area and not centred beside the first line.
 */
private val TextAreaHeight = 120.dp

/**
 * A multiline text field component to handle longer text inputs.
 * Displays a character counter and handles input length restrictions.
 *
 * Example usage:
 * ```
 * NNTextArea(
 *     inputText = TextFieldValue("Initial text"),
 *     onInputChange = { newValue ->
 *         // Handle text change
 *     },
 *     labelText = "Enter description",
 *     maxLength = 200,
 *     modifier = Modifier.fillMaxWidth()
 * )
 * ```
 *
 * @param inputText Current text field value as [TextFieldValue]
 * @param onInputChange Callback invoked when text changes
 * @param maxLength Maximum allowed text length. Defaults to 200
 * @param enabled Controls text field enabled state. Defaults to true
 * @param isError Whether field is in error state. Defaults to false
 * @param labelText Optional label shown in the field
 * @param supportingMessage Optional helper/error text shown below field
 * @param modifier Modifier for customizing the text field
 * @param keyboardOptions Configuration for keyboard appearance and behavior
 * @param keyboardActions Callbacks for keyboard actions (Done, Next, etc.)
 * @param interactionSource [MutableInteractionSource] for tracking field interactions
 * @param tags [TextInputTestTags] for testing purposes
 */
@Composable
public fun NNTextArea(
    inputText: TextFieldValue,
    modifier: Modifier,
    maxLength: Int = 200,
    enabled: Boolean = true,
    isError: Boolean = false,
    labelText: String? = null,
    supportingMessage: String? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    tags: TextInputTestTags = TextInputTestTags(),
    onInputChange: (TextFieldValue) -> Unit,
) {
    // Label style and colour are local state that only the focus callback changes. They start in
    // the unfocused colour but at the small size, even when the field is empty.
    val labelStyle = remember { mutableStateOf(NNStyles.textXSMedium) }
    val labelColor = remember { mutableStateOf(NNColors.foregroundSubtle) }

    // Holds the text actually shown. When the caller's text is longer than maxLength it is cut to
    // the first maxLength characters, and the selection and composition are dropped; e.g. 250
    // characters with maxLength 200 shows characters 0 to 199. It is rebuilt only when inputText
    // changes, not when maxLength changes.
    val processedValue =
        remember(inputText) {
            mutableStateOf(
                if (inputText.text.length > maxLength) TextFieldValue(inputText.text.substring(0, maxLength)) else inputText,
            )
        }
    // Text supplied by the caller while unfocused must also float the label.
    LaunchedEffect(processedValue.value.text.isNotEmpty()) {
        if (processedValue.value.text.isNotEmpty()) labelStyle.value = NNStyles.textXSMedium
    }

    // Handle focus state changes and update label styling
    val focusModifier =
        modifier.onFocusChanged { focus ->
            if (focus.hasFocus) {
                labelStyle.value = NNStyles.textXSMedium
                labelColor.value = NNColors.foregroundDefault
                // On gaining focus the caller receives the shown text with the cursor placed at
                // its end. If the caller's text was over maxLength, this hands back the cut text,
                // so the caller's state is brought in line with the limit.
                onInputChange(
                    TextFieldValue(
                        processedValue.value.text,
                        TextRange(processedValue.value.text.length),
                    ),
                )
            } else {
                // The label stays small while text is present so it does not overlap the text. It
                // is shown at body size only when the field is empty.
                labelStyle.value =
                    if (processedValue.value.text.isNotEmpty()) {
                        NNStyles.textXSMedium
                    } else {
                        NNStyles.textMDRegular
                    }
                labelColor.value = NNColors.foregroundSubtle
                // On losing focus the cursor is reset to the start. Because this also sends the
                // cut text, it can change the caller's state even when the user typed nothing.
                onInputChange(
                    TextFieldValue(
                        processedValue.value.text,
                        TextRange.Zero,
                    ),
                )
            }
        }

    // Text beyond three visible lines scrolls inside the field instead of making the field taller.
    OutlinedTextField(
        value = processedValue.value,
        onValueChange = {
            if (it.text.length <= maxLength) {
                onInputChange(it)
            }
        },
        modifier = focusModifier,
        enabled = enabled,
        textStyle = NNStyles.textMDRegular.value(LocalContext.current),
        label = {
            InnerLabel(
                label = labelText,
                labelStyle = labelStyle.value,
                labelColor = labelColor.value,
                enabled = enabled,
                isError = isError,
                inputText = processedValue.value.text,
                testTags = tags,
            )
        },
        trailingIcon = innerTrailingIcon(processedValue.value, maxLength, isError), // Character counter
        supportingText = {
            if (supportingMessage != null) {
                NNText(
                    text = supportingMessage,
                    style = NNStyles.textXSMedium,
                    color =
                    if (isError) {
                        NNColors.foregroundDanger
                    } else {
                        NNColors.foregroundSubtle
                    },
                    textAlign = TextAlign.Left,
                )
            }
        },
        isError = isError,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        maxLines = 3,
        interactionSource = interactionSource,
        shape = RoundedCornerShape(NNRadii.radiusSM.value),
        colors = colors(),
    )
}

// Create trailing character counter
@Composable
private fun innerTrailingIcon(
    value: TextFieldValue,
    maxLength: Int,
    isError: Boolean,
): @Composable () -> Unit = {
    Box(
        modifier = Modifier
            .height(TextAreaHeight)
            .widthIn(max = 60.dp)
            .padding(
                top = NNSpacings.spacing04.value,
                end = NNSpacings.spacing04.value,
                bottom = NNSpacings.spacing03.value,
            ),
        contentAlignment = Alignment.BottomEnd,
    ) {
        // Shows the count of the shown text against the limit, e.g. "12/200". Since shown text is
        // capped, the count never exceeds maxLength.
        NNText(
            text = "${value.text.length}/$maxLength",
            style = NNStyles.text2XSMedium,
            modifier = Modifier.padding(
                end = NNSpacings.spacing02.value,
                bottom = NNSpacings.spacing01.value,
            ),
            color =
            if (isError) {
                NNColors.foregroundDanger
            } else {
                NNColors.foregroundSubtle
            },
            textAlign = TextAlign.End,
        )
    }
}
