/*
 * Picks a radio button's color from its enabled, selected and error flags, holding six NNColor
 * choices that default to design tokens. selectRadioColor chooses the token, and the composable
 * radioColor wraps its value in a Compose State. That State animates toward the new color only
 * while the button is enabled.
 */
package com.lanrevo.nespresso.component

import androidx.annotation.VisibleForTesting
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.Color
import com.lanrevo.nespresso.token.NNColor
import com.lanrevo.nespresso.token.NNColors

/**
 * Declared immutable for Compose; the internal constructor means instances are built only inside
 * this module.
 */
@Immutable
class NNRadioButtonColors internal constructor(
    private val selectedColor: NNColor = NNColors.foregroundDefault,
    private val unselectedColor: NNColor = NNColors.foregroundDefault,
    private val errorColor: NNColor = NNColors.foregroundDanger,
    private val disabledSelectedColor: NNColor = NNColors.foregroundDefault.disabled(),
    private val disabledUnselectedColor: NNColor = NNColors.foregroundDefault.disabled(),
    private val disabledErrorColor: NNColor = NNColors.foregroundDanger.disabled(),
) {

    override fun equals(other: Any?): Boolean {
        // The identity shortcut comes first; any other type, null included, is unequal.
        if (this === other) return true
        if (other == null || other !is NNRadioButtonColors) {
            return false
        }
        if (selectedColor != other.selectedColor) {
            return false
        }
        if (unselectedColor != other.unselectedColor) {
            return false
        }
        if (disabledSelectedColor != other.disabledSelectedColor) {
            return false
        }
        if (disabledUnselectedColor != other.disabledUnselectedColor) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // Hashes the same colors that equals compares, chained with the usual 31 multiplier, so
        // equal instances give equal hashes.
        var result = selectedColor.hashCode()
        result = 31 * result + unselectedColor.hashCode()
        result = 31 * result + disabledSelectedColor.hashCode()
        result = 31 * result + disabledUnselectedColor.hashCode()
        return result
    }

    @Composable
    internal fun radioColor(enabled: Boolean, selected: Boolean, isError: Boolean): State<Color> {
        val targetValue = selectRadioColor(enabled, selected, isError)

        // Enabled buttons fade to the new color over a 100 ms tween, while disabled ones switch at
        // once. Both paths return a State, so callers read them the same way.
        return if (enabled) {
            animateColorAsState(
                targetValue = targetValue.value,
                animationSpec = tween(durationMillis = 100),
                label = "",
            )
        } else {
            rememberUpdatedState(targetValue.value)
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun selectRadioColor(enabled: Boolean, selected: Boolean, isError: Boolean): NNColor {
        // Error wins over selection: enabled, selected and erroring fails the first four branches,
        // which all need !isError, and lands on errorColor. A disabled button with an error falls
        // through to disabledErrorColor.
        return when {
            enabled && selected && !isError -> selectedColor
            enabled && !selected && !isError -> unselectedColor
            !enabled && selected && !isError -> disabledSelectedColor
            !enabled && !selected && !isError -> disabledUnselectedColor
            enabled -> errorColor
            else -> disabledErrorColor
        }
    }
}
