/*
 * Height presets for a linear progress indicator.
 */
package com.lanrevo.nespresso.util

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

enum class NNLinearProgressIndicatorHeight(val height: Dp) {
    SMALL(4.dp),
    MEDIUM(8.dp),
}
