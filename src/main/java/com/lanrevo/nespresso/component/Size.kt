package com.lanrevo.nespresso.component

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Enum to set the button storage capsules size.
 *
 * @property height to set the button height.
 */
enum class Size(val height: Dp) {

    /**
     * Large capsules button height, 48 dp
     */
    LARGE(48.dp),

    /**
     * Default capsules button height, 40 dp
     */
    MEDIUM(40.dp),

    /**
     * Small capsules button height, 32 dp
     */
    SMALL(32.dp)
}
