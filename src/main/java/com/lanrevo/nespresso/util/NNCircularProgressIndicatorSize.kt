/*
 * Spinner size presets that pair the diameter with the stroke width.
 */
package com.lanrevo.nespresso.util

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

enum class NNCircularProgressIndicatorSize(val size: Dp, val strokeWidth: Dp) {
    SMALL(16.dp, 1.dp),
    MEDIUM(24.dp, 2.dp),
    LARGE(42.dp, 4.dp)
}
