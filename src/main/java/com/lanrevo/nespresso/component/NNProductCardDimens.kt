/*
 * Holds fixed product card sizes, stored as plain dp float values.
 */
package com.lanrevo.nespresso.component

import androidx.compose.ui.unit.dp

internal object NNProductCardDimens {
    val cardWidth = 152.dp.value
    private val cardHeight = 200.dp.value
    val borderWidth = 1.dp.value
    private val cardSpacing = 20.dp.value
}
