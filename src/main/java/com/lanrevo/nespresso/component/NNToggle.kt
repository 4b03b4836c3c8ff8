/*
 * Groups the five thumb, track and border colors a toggle needs, with a default set. When checked,
 * a background-colored thumb sits on a foreground track; when unchecked, a foreground thumb sits
 * on a transparent track with a foreground border.
 */
package com.lanrevo.nespresso.component

import com.lanrevo.nespresso.token.NNColor
import com.lanrevo.nespresso.token.NNColors

object NNToggle {
    /**
     * Only the unchecked state has a border color.
     */
    data class Colors(
        val checkedThumbColor: NNColor,
        val uncheckedThumbColor: NNColor,
        val checkedTrackColor: NNColor,
        val uncheckedTrackColor: NNColor,
        val uncheckedBorderColor: NNColor
    )

    fun defaultColors() = Colors(
        checkedThumbColor = NNColors.backgroundDefault,
        uncheckedThumbColor = NNColors.foregroundDefault,
        checkedTrackColor = NNColors.foregroundDefault,
        uncheckedTrackColor = NNColors.transparent,
        uncheckedBorderColor = NNColors.foregroundDefault
    )
}
