@file:JvmName("NNCheckboxKt")

package com.lanrevo.nespresso.component

import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.lanrevo.nespresso.token.NNColors

private fun MutableState<Boolean>.isChecked() = value

private fun MutableState<Boolean>.setChecked(checked: Boolean) {
    value = checked
}

private fun MutableState<Boolean>.onCheckboxClick(
    error: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?
) {
    // While error is true the next state is always false, so clicking can never check the box.
    // Otherwise the value simply flips.
    setChecked(!error && !isChecked())
    // The callback gets the value just written, not the old one, and may be null, in which case
    // only the local state changes.
    onCheckedChange?.invoke(isChecked())
}

/**
 * Represents a checkbox ([Checkbox] from Material 3, with extra behaviour).
 *
 * @param checked indicates the checkbox state
 * @param onCheckedChange is the function called when the checkbox value changes
 * @param modifier is the [Modifier] to be applied to the [Checkbox]
 * @param error indicates whether the checkbox is in the error state. When in error state, the
 * checkbox will uncheck.
 * @param enabled controls whether the checkbox is enabled for interactions
 * @param colors specifies which colors to be applied for each checkbox state
 */
@Composable
fun NNCheckbox(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: Modifier = Modifier,
    error: Boolean = false,
    enabled: Boolean = true,
    colors: NNCheckbox.Colors = NNCheckbox.defaultColors()
) {

    // The remembered state is rebuilt whenever checked or error changes, so a new value from the
    // caller overrides any local toggle. In error state it always starts unchecked, even if
    // checked is true.
    val state = remember(checked, error) { mutableStateOf(!error && checked) }

    // The checked color is fixed to backgroundDark and does not come from colors, so passing
    // custom Colors cannot change it.
    Checkbox(
        checked = state.isChecked(),
        onCheckedChange = { state.onCheckboxClick(error, onCheckedChange) },
        modifier = modifier,
        enabled = enabled,
        colors = CheckboxDefaults.colors(
            checkedColor = NNColors.backgroundDark.value,
            uncheckedColor = (if (error) colors.uncheckedErrorColor else colors.uncheckedColor).value,
            checkmarkColor = colors.checkmarkColor.value,
            disabledCheckedColor = colors.disabledCheckedColor.value,
            disabledUncheckedColor = (if (error) colors.disabledUncheckedErrorColor else colors.disabledUncheckedColor).value,
            disabledIndeterminateColor = colors.disabledIndeterminateColor.value
        )
    )
}
