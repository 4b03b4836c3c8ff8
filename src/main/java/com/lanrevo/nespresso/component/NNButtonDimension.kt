/*
 * Maps each button size to a minimum height and a label style. NNTextButton applies the height
 * through defaultMinSize, so taller content can still grow the button.
 */
package com.lanrevo.nespresso.component

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.lanrevo.nespresso.atom.NNStyle
import com.lanrevo.nespresso.atom.NNStyles

/** Height and label style of [NNTextButton]. */
enum class NNButtonDimension(val height: Dp, val textStyle: NNStyle) {
    LARGE(48.dp, NNStyles.textMDMedium),
    MEDIUM(40.dp, NNStyles.textSMMedium),
    SMALL(32.dp, NNStyles.textSMMedium),
}
