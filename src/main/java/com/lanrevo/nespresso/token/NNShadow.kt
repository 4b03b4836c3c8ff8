/*
 * Shadow tokens in two layers: NNShadowEffects holds raw colour-and-elevation pairs, and
 * NNShadowLevel names the levels components choose, each pointing at one of those effects.
 */
package com.lanrevo.nespresso.token

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** A drop shadow: its colour and its elevation. */
@Immutable
data class NNShadowEffect(val color: NNColor, val elevation: Dp)

object NNShadowEffects {
    val effect31 = NNShadowEffect(NNColor(Color(0x29000000)), 4.dp)
}

/** Shadow levels, each drawn with one [NNShadowEffect]. */
enum class NNShadowLevel(val effect: NNShadowEffect) {
    One(NNShadowEffects.effect31),
}
