/*
 * Holds a Compose colour as a design-system token whose fades compound: alpha multiplies the alpha
 * the colour already has, so a colour at alpha 0.5 faded by disabled (0.3) ends at 0.15.
 */
package com.lanrevo.nespresso.token

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.isSpecified

/**
 * A colour token. [disabled] and [alpha] scale the colour's own alpha, so a transparent token
 * stays transparent and [Color.Unspecified] (no tint) stays unspecified.
 */
@Immutable
data class NNColor(val value: Color) {

    /** The colour faded to [NNOpacities.disabled]. */
    fun disabled(): NNColor = alpha(NNOpacities.disabled)

    /** The colour with its alpha multiplied by [opacity]. */
    fun alpha(opacity: NNOpacity): NNColor =
        if (value.isSpecified) NNColor(value.copy(alpha = value.alpha * opacity.value)) else this
}

/**
 * Wraps the receiver unchanged, so its own alpha, and an unspecified colour, carry into the token.
 */
fun Color.toNnColor(): NNColor = NNColor(this)
