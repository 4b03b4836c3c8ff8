/*
 * Checks that NNColor's disabled() and alpha() change only the alpha channel. disabled() brings an
 * opaque colour to the NNOpacities.disabled level and scales an alpha that is already there rather
 * than replacing it. Transparent and unspecified colours come back as they were.
 */
package com.lanrevo.nespresso.token

import androidx.compose.ui.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test

class NNColorTest {
    @Test
    fun disabledAndAlphaScaleOnlyTheAlpha() {
        val opaque = NNColor(Color(0xFF1A1A1A))
        val disabled = opaque.disabled()
        assertEquals(NNOpacities.disabled.value, disabled.value.alpha, 0.01f)
        assertEquals(opaque.value.copy(alpha = 1f), disabled.value.copy(alpha = 1f))

        // alpha multiplies: a half-transparent colour made disabled is fainter still
        val half = Color(0x801A1A1A).toNnColor()
        // The 0x80 alpha byte is 128/255, about 0.5, so the expected alpha after disabled() is
        // about 0.15.
        assertEquals(0.5f * 0.3f, half.disabled().value.alpha, 0.01f)
        assertEquals(0f, opaque.alpha(NNOpacities.none).value.alpha, 0f)

        // a transparent token stays transparent, an unspecified (untinted) one stays unspecified
        assertEquals(NNColors.transparent, NNColors.transparent.disabled())
        assertEquals(Color.Unspecified, Color.Unspecified.toNnColor().alpha(NNOpacity(0.5f)).value)
    }
}
