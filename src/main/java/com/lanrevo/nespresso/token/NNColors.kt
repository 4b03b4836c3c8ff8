/*
 * Defines the fixed colour palette as shared token constants that components pick by role. Faded
 * shades come from NNColor.alpha or disabled, not from extra entries here.
 */
package com.lanrevo.nespresso.token

import androidx.compose.ui.graphics.Color

/**
 * Colour tokens. Foregrounds are for text and icons, backgrounds for surfaces, borders for
 * outlines; each foreground stays readable on the backgrounds it is paired with.
 */
object NNColors {
    /**
     * Each literal is a Compose Color built from a packed ARGB Long.
     */
    val backgroundDefault = NNColor(Color(0xFFFFFFFF))
    val backgroundDefaultHighlight = NNColor(Color(0xFFF2F2F2))
    val backgroundSubtle = NNColor(Color(0xFFF5F3F0))
    val backgroundSubtleHighlight = NNColor(Color(0xFFEAE5DE))
    val backgroundMuted = NNColor(Color(0xFFE0E0E0))
    val backgroundMutedHighlight = NNColor(Color(0xFFCFCFCF))
    val backgroundDark = NNColor(Color(0xFF1A1A1A))
    val backgroundDanger = NNColor(Color(0xFFFDECEA))
    val backgroundDangerAccent = NNColor(Color(0xFFC62828))
    val backgroundSuccess = NNColor(Color(0xFFE6F4E7))
    val backgroundShopping = NNColor(Color(0xFF2E7D32))

    /**
     * Several values are shared across groups but are separate constants: foregroundDefault,
     * backgroundDark and borderDark match, as do foregroundSuccess and backgroundShopping, and
     * backgroundMuted and borderMuted, so editing one leaves the others as they are.
     */
    val foregroundDefault = NNColor(Color(0xFF1A1A1A))
    val foregroundSubtle = NNColor(Color(0xFF666666))
    val foregroundMuted = NNColor(Color(0xFF9E9E9E))
    val foregroundLight = NNColor(Color(0xFFFFFFFF))
    val foregroundHighlight = NNColor(Color(0xFF9A5B13))
    val foregroundDanger = NNColor(Color(0xFFB71C1C))
    val foregroundSuccess = NNColor(Color(0xFF2E7D32))
    val foregroundWarning = NNColor(Color(0xFFB45F06))
    val foregroundShopping = NNColor(Color(0xFF1B5E20))

    val borderDark = NNColor(Color(0xFF1A1A1A))
    val borderDefault = NNColor(Color(0xFFBDBDBD))
    val borderFocus = NNColor(Color(0xFF1565C0))
    val borderMuted = NNColor(Color(0xFFE0E0E0))

    /**
     * Color.Transparent has zero alpha, so alpha and disabled leave it transparent, since zero
     * times any opacity is zero.
     */
    val transparent = NNColor(Color.Transparent)
}
