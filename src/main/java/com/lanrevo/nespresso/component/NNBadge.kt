/*
 * Provides two small text composables: a status pill whose fill and content colour come from its
 * StatusTagType, and a bold section heading with vertical padding.
 */
package com.lanrevo.nespresso.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNIconImage
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.token.NNColor
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNShape
import com.lanrevo.nespresso.util.NNText

/** Kind of a status badge: its fill and content colour. */
enum class StatusTagType(val backgroundColor: NNColor, val contentColor: NNColor) {
    /**
     * HIGHLIGHT is the only kind. Its content colour is applied to both the optional icon and the
     * text.
     */
    HIGHLIGHT(NNColors.backgroundSubtleHighlight, NNColors.foregroundDefault),
}

/** A small pill with an optional icon and a short text. */
@Composable
fun NNBadge(
    type: StatusTagType,
    text: String,
    modifier: Modifier = Modifier,
    icon: NNIconImage? = null,
) {
    // The background is drawn before the padding, so the oval fill covers the padded area. The
    // caller's modifier comes first and so applies to the whole pill.
    Row(
        modifier = modifier
            .background(type.backgroundColor.value, NNShape.Oval.value)
            .padding(horizontal = NNSpacings.spacing03.value, vertical = NNSpacings.spacing01.value),
        horizontalArrangement = Arrangement.spacedBy(NNSpacings.spacing02.value),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Without an icon only the text is placed, and spacedBy adds no gap when there is a single
        // child.
        icon?.let { NNIcon(image = it, modifier = Modifier.size(NNSpacings.spacing05.value), color = type.contentColor) }
        NNText(text = text, style = NNStyles.textXSMedium, color = type.contentColor)
    }
}

/** The title heading a section of a screen. */
@Composable
fun NNSectionTitle(
    text: String,
    modifier: Modifier = Modifier,
) {
    // The vertical padding is chained after the caller's modifier, so any padding the caller sets
    // lies outside it.
    NNText(
        text = text,
        style = NNStyles.headingMDBold,
        modifier = modifier.padding(vertical = NNSpacings.spacing03.value),
    )
}
