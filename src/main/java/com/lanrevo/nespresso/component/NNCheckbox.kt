package com.lanrevo.nespresso.component

import com.lanrevo.nespresso.token.NNColor
import com.lanrevo.nespresso.token.NNColors

/**
 * Default colors for [NNCheckbox]
 */
object NNCheckbox {

    /**
     * All existing colors used by [NNCheckbox]
     * @param checkmarkColor is the [NNColor] for the [Checkbox] checkmark
     * @param disabledCheckedColor is the [NNColor] for the disabled [Checkbox] when checked
     * @param disabledIndeterminateColor is the [NNColor] for the disabled [Checkbox] when indeterminate
     * @param disabledUncheckedColor is the [NNColor] for the disabled [Checkbox] when unchecked
     * @param disabledUncheckedErrorColor is the [NNColor] for the disabled [Checkbox] in error state
     * @param uncheckedColor is the [NNColor] for the [Checkbox] when unchecked
     * @param uncheckedErrorColor is the [NNColor] for the [Checkbox] in error state
     */
    data class Colors(
        val checkmarkColor: NNColor,
        val disabledCheckedColor: NNColor,
        val disabledIndeterminateColor: NNColor,
        val disabledUncheckedColor: NNColor,
        val disabledUncheckedErrorColor: NNColor,
        val uncheckedColor: NNColor,
        val uncheckedErrorColor: NNColor
    )

    /**
     * Default colors for [NNCheckbox]
     */
    fun defaultColors() = Colors(
        checkmarkColor = NNColors.foregroundLight,
        disabledCheckedColor = NNColors.backgroundDark.disabled(),
        disabledIndeterminateColor = NNColors.backgroundDark.disabled(),
        disabledUncheckedColor = NNColors.backgroundDark.disabled(),
        disabledUncheckedErrorColor = NNColors.backgroundDangerAccent.disabled(),
        uncheckedColor = NNColors.foregroundDefault,
        uncheckedErrorColor = NNColors.backgroundDangerAccent
    )
}
