/*
 * Corner radius tokens as wrapped Dp values; the scale goes from zero up to radiusFull and has no
 * entry between radiusMD (8dp) and radiusXL (16dp).
 */
package com.lanrevo.nespresso.token

import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** A corner radius token. */
@Immutable
data class NNRadius(val value: Dp)

object NNRadii {
    val zero = NNRadius(0.dp)
    val radiusXS = NNRadius(2.dp)
    val radiusSM = NNRadius(4.dp)
    val radiusMD = NNRadius(8.dp)
    val radiusXL = NNRadius(16.dp)

    /** Larger than any component, so corners become fully round (pill shape). */
    val radiusFull = NNRadius(1000.dp)
}
