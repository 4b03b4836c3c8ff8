/*
 * Draws a Material 3 switch whose colours all come from one NNToggle.Colors. The five enabled
 * colours are passed as they are. Each disabled colour is the same token run through disabled(),
 * so a caller sets each colour once and both states follow from it.
 */
package com.lanrevo.nespresso.component

import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * A switch in the colours of [NNToggle.Colors]. A null [onCheckedChange] leaves clicks to the
 * parent.
 */
@Composable
fun NNToggle(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: NNToggle.Colors = NNToggle.defaultColors(),
) {
    // Only these five tokens can be set; their disabled slots cannot be set apart from them.
    // Colour slots not listed here keep the SwitchDefaults values.
    Switch(
        checked = checked,
        onCheckedChange = onCheckedChange,
        modifier = modifier,
        enabled = enabled,
        colors = SwitchDefaults.colors(
            checkedThumbColor = colors.checkedThumbColor.value,
            uncheckedThumbColor = colors.uncheckedThumbColor.value,
            checkedTrackColor = colors.checkedTrackColor.value,
            uncheckedTrackColor = colors.uncheckedTrackColor.value,
            uncheckedBorderColor = colors.uncheckedBorderColor.value,
            disabledCheckedThumbColor = colors.checkedThumbColor.disabled().value,
            disabledUncheckedThumbColor = colors.uncheckedThumbColor.disabled().value,
            disabledCheckedTrackColor = colors.checkedTrackColor.disabled().value,
            disabledUncheckedTrackColor = colors.uncheckedTrackColor.disabled().value,
            disabledUncheckedBorderColor = colors.uncheckedBorderColor.disabled().value,
        ),
    )
}
