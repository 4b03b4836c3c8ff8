/*
 * Renders a read-only outlined text field that shows one entry of a string list and opens an
 * exposed dropdown menu listing every entry. Three pieces of local state drive it: whether the
 * menu is open, which index is shown, and whether the field has focus. Clicking the field anchor
 * or the trailing arrow opens or closes the menu only while enabled. Picking an item stores its
 * index, reports it through onOptionSelected and closes the menu. Label style and colour, helper
 * text colour and the menu's vertical offset follow from that state and from the enabled, error
 * and helper inputs.
 */
package com.lanrevo.nespresso.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.util.NNText

/**
 * A dropdown selector.
 *
 * @param modifier The modifier to be applied to the select field.
 * @param options The list of options to be displayed in the dropdown.
 * @param enabled Whether the select field is enabled or not.
 * @param isError Whether the select field is in an error state or not.
 * @param label The label to be displayed inside the select field if any.
 * @param initialIndex The initially selected option index.
 * @param helperMessage The helper message to be displayed below the select field if any.
 * @param tags The test tags for the select field.
 * @param onOptionSelected The callback to be called when an option is selected.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NNSelectField(
    modifier: Modifier = Modifier,
    options: List<String>,
    enabled: Boolean = true,
    isError: Boolean = false,
    label: String? = null,
    initialIndex: Int = 0,
    helperMessage: String? = null,
    tags: TextInputTestTags = TextInputTestTags(),
    onOptionSelected: (Int) -> Unit,
) {
    // This state is not keyed on any parameter, so whether the menu is open survives
    // recomposition. It changes only through the box callback, the arrow button, item clicks and
    // dismissal.
    var isMenuExpanded by remember { mutableStateOf(false) }
    // Keyed on initialIndex, so a different value from the caller resets the shown option; for
    // example, changing 0 to 2 shows options[2]. Recomposing with the same value keeps the user's
    // last pick.
    var selectedIndex by remember(initialIndex) { mutableIntStateOf(initialIndex) }
    // Used only to choose the label text style below.
    var focused by remember { mutableStateOf(false) }

    // Expansion requests from the anchored field are ignored while disabled, so a disabled field
    // cannot be opened by clicking it.
    ExposedDropdownMenuBox(
        expanded = isMenuExpanded,
        onExpandedChange = { if (enabled) isMenuExpanded = it },
        modifier = modifier
    ) {
        // Indexes the list directly, so options must be non-empty and selectedIndex must be in
        // range. An empty list, or initialIndex 3 with three options, throws here.
        options
            .let { it[selectedIndex] }
            .let { selectedOption ->
                OutlinedTextField(
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag(tags.inputField)
                        .onFocusChanged { focusState -> focused = focusState.isFocused }
                        .menuAnchor(
                            type = MenuAnchorType.PrimaryNotEditable
                        ),
                    enabled = enabled,
                    readOnly = true,
                    value = selectedOption,
                    onValueChange = {},
                    singleLine = true,
                    isError = isError,
                    supportingText = helperMessage?.let { helperMessage ->
                        {
                            // The helper text uses the danger colour in the error state and the
                            // subtle colour otherwise. No supporting slot is passed when
                            // helperMessage is null.
                            NNText(
                                modifier = Modifier.testTag(tags.helperMessage),
                                text = helperMessage,
                                style = NNStyles.textXSMedium,
                                color = if (isError) NNColors.backgroundDangerAccent else NNColors.foregroundSubtle,
                                textAlign = TextAlign.Left,
                            )
                        }
                    },
                    shape = RoundedCornerShape(NNRadii.radiusSM.value),
                    label = label?.let { labelText ->
                        {
                            // The label takes the small style when the field is focused or the
                            // shown option is non-empty. An empty option string on an unfocused
                            // field keeps the larger regular style.
                            InnerLabel(
                                label = labelText,
                                labelStyle = if (focused || selectedOption.isNotEmpty()) NNStyles.textXSMedium else NNStyles.textMDRegular,
                                labelColor = if (!enabled) {
                                    // Disabled takes precedence over error, so a disabled field in
                                    // error still gets the subtle colour.
                                    NNColors.foregroundSubtle
                                } else if (isError) NNColors.backgroundDangerAccent else NNColors.foregroundDefault,
                                isError = isError,
                                enabled = enabled,
                                inputText = selectedOption,
                                testTags = tags
                            )
                        }
                    },
                    trailingIcon = {
                        IconButton(onClick = {
                            if (enabled) isMenuExpanded = !isMenuExpanded
                        }) {
                            // The arrow points up while the menu is open and down while it is
                            // closed.
                            NNIcon(
                                modifier = Modifier.testTag(tags.trailingIcon),
                                image = if (isMenuExpanded)
                                    NNIconImages.iconSymbolArrowFilledUp16
                                else
                                    NNIconImages.iconSymbolArrowFilledDown16
                            )
                        }
                    },
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = NNColors.foregroundDefault.value,
                        disabledTextColor = NNColors.foregroundSubtle.value,
                        errorTextColor = NNColors.foregroundDefault.value,
                        unfocusedTextColor = NNColors.foregroundDefault.value,
                        disabledContainerColor = NNColors.backgroundSubtle.value,
                        cursorColor = NNColors.borderDark.value,
                        errorCursorColor = NNColors.backgroundDangerAccent.value,
                        selectionColors = TextSelectionColors(
                            handleColor = NNColors.backgroundDark.value,
                            backgroundColor = NNColors.backgroundDark.disabled().value
                        ),
                        focusedBorderColor = NNColors.borderDark.value,
                        unfocusedBorderColor = NNColors.foregroundSubtle.value,
                        disabledBorderColor = NNColors.borderDefault.value,
                        errorBorderColor = NNColors.backgroundDangerAccent.value,
                        disabledTrailingIconColor = NNColors.foregroundSubtle.value,
                        errorTrailingIconColor = NNColors.backgroundDangerAccent.value,
                        disabledLabelColor = NNColors.foregroundSubtle.value
                    )
                )
            }

        // With no helper message the menu is shifted 2dp upward; with one it stays at its default
        // position.
        ExposedDropdownMenu(
            modifier = Modifier
                .background(NNColors.backgroundDefault.value)
                .offset(
                    y = if (helperMessage != null) 0.dp else (-2).dp
                ),
            expanded = isMenuExpanded,
            onDismissRequest = { isMenuExpanded = false },
        ) {
            // Items are built in list order, so the index reported on click matches the item's
            // position in options.
            options.forEachIndexed { index, option ->
                DropdownMenuItem(
                    text = { NNText(option, style = NNStyles.textMDRegular) },
                    onClick = {
                        if (enabled) {
                            // Local state is updated before the callback so the field shows the
                            // new option even if the caller never changes initialIndex.
                            selectedIndex = index
                            // Reports the index rather than the string, so the caller maps it back
                            // through its own list.
                            onOptionSelected(index)
                            // Closing happens only inside the enabled branch, so a click while
                            // disabled leaves the menu as it was.
                            isMenuExpanded = false
                        }
                    }
                )
                // Dividers go only between items: three options give two dividers, after indexes 0
                // and 1, and none after the last.
                if (index < options.size - 1) NNDivider(NNDividerInset.FULL_WIDTH)
            }
        }
    }
}
