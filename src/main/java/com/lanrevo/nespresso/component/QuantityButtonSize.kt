package com.lanrevo.nespresso.component

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Enum to set the quantity component size.
 *
 * @property height to set the button height.
 */
enum class QuantityButtonSize(val height: Dp) {

    /**
     * Medium quantity component size:
     * Height: 40 dp
     */
    MEDIUM(40.dp),

    /**
     * Small quantity component size:
     * Height: 32 dp
     */
    SMALL(32.dp)
}
