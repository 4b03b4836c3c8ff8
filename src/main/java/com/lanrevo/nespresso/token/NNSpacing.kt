/*
 * Spacing tokens on a fixed dp scale whose steps widen as it grows, from spacing00 (0dp) through
 * 2, 4, 8 and 12 up to spacing11 (80dp).
 */
package com.lanrevo.nespresso.token

import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** A spacing token; [unaryMinus] lets a token be negated where a [Dp] is expected. */
@Immutable
data class NNSpacing(val value: Dp) {
    /**
     * Returns a bare Dp, not an NNSpacing, so -NNSpacings.spacing03 gives -8.dp where a negative
     * offset is needed.
     */
    operator fun unaryMinus(): Dp = -value
}

object NNSpacings {
    val spacing00 = NNSpacing(0.dp)
    val spacing01 = NNSpacing(2.dp)
    val spacing02 = NNSpacing(4.dp)
    val spacing03 = NNSpacing(8.dp)
    val spacing04 = NNSpacing(12.dp)
    val spacing05 = NNSpacing(16.dp)
    val spacing06 = NNSpacing(24.dp)
    val spacing07 = NNSpacing(32.dp)
    val spacing08 = NNSpacing(40.dp)
    val spacing09 = NNSpacing(48.dp)
    val spacing10 = NNSpacing(64.dp)
    val spacing11 = NNSpacing(80.dp)
}
