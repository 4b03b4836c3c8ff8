/*
 * Defines the kinds, placements and optional colour overlay of a banner. Each kind pairs a
 * background token with an icon tint token, and Default and Information share a background,
 * differing only in tint.
 */
package com.lanrevo.nespresso.component

import androidx.compose.ui.graphics.Color
import com.lanrevo.nespresso.token.NNColor
import com.lanrevo.nespresso.token.NNColors

/** Kind of an [NNBanner]: its background and icon colour. */
enum class NNBannerType(val backgroundColor: NNColor, val iconTint: NNColor) {
    Alert(NNColors.backgroundDanger, NNColors.foregroundDanger),
    Default(NNColors.backgroundSubtle, NNColors.foregroundDefault),
    Success(NNColors.backgroundSuccess, NNColors.foregroundSuccess),
    Information(NNColors.backgroundSubtle, NNColors.foregroundHighlight),
    Warning(NNColors.backgroundSubtleHighlight, NNColors.foregroundWarning),
}

/** INLINE banners sit in the content with rounded corners; GLOBAL ones span the screen edge to edge. */
enum class NNBannerPositioning {
    INLINE,
    GLOBAL,
}

/** A colour laid over the banner's background. */
data class BannerHighlight(val color: Color)
