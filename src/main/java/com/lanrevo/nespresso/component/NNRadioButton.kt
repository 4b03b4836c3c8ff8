/*
 * Wraps the Material radio button so that one computed colour fills every Material colour slot.
 */
package com.lanrevo.nespresso.component

import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * A radio button whose colour follows [colors] for its enabled, selected and error state. A null
 * [onCheckedChange] leaves clicks to the parent (e.g. a clickable row).
 */
@Composable
fun NNRadioButton(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    isError: Boolean = false,
    colors: NNRadioButtonColors = NNRadioButtonColors(),
) {
    // A single colour from radioColor covers every selected and disabled combination, so
    // Material's own state colours never show.
    val color = colors.radioColor(enabled, checked, isError).value
    // onClick reports the opposite of checked: a tap on a selected button passes false, and on an
    // unselected one passes true.
    RadioButton(
        selected = checked,
        onClick = onCheckedChange?.let { { it(!checked) } },
        modifier = modifier,
        enabled = enabled,
        colors = RadioButtonDefaults.colors(
            selectedColor = color,
            unselectedColor = color,
            disabledSelectedColor = color,
            disabledUnselectedColor = color,
        ),
    )
}
