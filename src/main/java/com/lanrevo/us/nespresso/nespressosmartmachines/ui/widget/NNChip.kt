/*
 * Draws a compact label as one Row, with the caller's background and padding behind it and an icon
 * only when one is given. All spacing, icon size and corner radius come from design tokens, so the
 * chip's size follows its text.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNIconImage
import com.lanrevo.nespresso.atom.NNStyle
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.token.NNColor
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText

/** A small rounded label (an error code, a duration, "new"), with an optional leading icon. */
@Composable
fun NNChip(
    text: String,
    modifier: Modifier = Modifier,
    iconStart: NNIconImage? = null,
    iconColor: NNColor = NNColors.foregroundDefault,
    backgroundColor: NNColor = NNColors.backgroundSubtle,
    textStyle: NNStyle = NNStyles.textXSMedium,
    padding: PaddingValues = PaddingValues(
        horizontal = NNSpacings.spacing03.value,
        vertical = NNSpacings.spacing02.value
    ),
) {
    // The caller's modifier comes first and so wraps outside the chip. The background comes before
    // the padding, so the color fills the padded area too.
    Row(
        modifier = modifier
            .background(backgroundColor.value, RoundedCornerShape(NNRadii.radiusXS.value))
            .padding(padding),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon and its trailing gap come and go together. Without an icon the text starts
        // right at the padding, and iconColor then has no effect.
        iconStart?.let {
            NNIcon(image = it, modifier = Modifier.size(NNSpacings.spacing05.value), color = iconColor)
            Spacer(modifier = Modifier.width(NNSpacings.spacing02.value))
        }
        // No color is passed here, so iconColor tints only the icon and never the text.
        NNText(text = text, style = textStyle)
    }
}
