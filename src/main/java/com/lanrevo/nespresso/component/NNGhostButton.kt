/*
 * Draws a text-only button whose colour, minimum height, padding and clickability all follow from
 * the state, style, size and type arguments. NNGhostButton wraps an NNText in a Box clipped to the
 * given radius, and the two top-level helpers supply its minimum height and text colour.
 */
package com.lanrevo.nespresso.component

import androidx.compose.foundation.Indication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.token.NNColor
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNRadius
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNShape
import com.lanrevo.nespresso.util.NNText

/**
 * Callers set every visual state themselves, and passing PRESSED also turns clicks off, since only
 * DEFAULT enables them.
 */
@Composable
public fun NNGhostButton(
    text: String,
    modifier: Modifier = Modifier,
    type: Type = Type.HUG,
    state: State = State.DEFAULT,
    style: Style = Style.HIGHLIGHT,
    size: Size = Size.MEDIUM,
    indication: Indication? = ripple(),
    radius: NNRadius = NNRadii.zero,
    onClickAction: () -> Unit,
) {
    val textColor = ghostTextColor(state, style)
    // Clipping comes before clickable so the ripple stays inside the rounded shape, and the
    // remembered interaction source keeps press tracking across recompositions. Type.PADDED adds
    // spacing05 sideways and spacing03 vertically, while HUG adds no padding.
    Box(
        modifier = modifier
            .clip(NNShape.RoundCornerRectangle(radius).value)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = indication,
                // Only the default state reacts to clicks
                enabled = state == State.DEFAULT,
                onClick = { onClickAction() }
            )
            .defaultMinSize(minHeight = getHeight(size))
            .padding(
                horizontal = if (type == Type.PADDED) NNSpacings.spacing05.value else 0.dp,
                vertical = if (type == Type.PADDED) NNSpacings.spacing03.value else 0.dp
            ),
        contentAlignment = Alignment.Center
    ) {
        // Disabled text is drawn at 30% opacity over the state colour, so a disabled HIGHLIGHT
        // button shows a faded foregroundDefault.
        NNText(
            text = text,
            style = NNStyles.textMDMedium,
            modifier = Modifier
                .padding(0.dp)
                .alpha(
                    if (state == State.DISABLED) 0.3f else 1f
                ),
            color = textColor
        )
    }
}

/**
 * LARGE is a fixed 48dp while MEDIUM and SMALL follow spacing tokens; this is only a minimum, so
 * taller content still grows the button.
 */
fun getHeight(size: Size): Dp = when (size) {
    Size.LARGE -> 48.dp
    Size.MEDIUM -> NNSpacings.spacing08.value
    Size.SMALL -> NNSpacings.spacing07.value
}

fun ghostTextColor(
    state: State,
    style: Style = Style.HIGHLIGHT
): NNColor {
    // Only HIGHLIGHT varies by state; LIGHT and BLACK return one colour for every state, so their
    // only disabled cue is the alpha.
    return when (style) {
        Style.HIGHLIGHT ->
            when (state) {
                State.DEFAULT -> NNColors.foregroundHighlight
                State.DISABLED -> NNColors.foregroundDefault
                State.PRESSED -> NNColors.foregroundHighlight
            }

        Style.LIGHT ->
            when (state) {
                State.DEFAULT -> NNColors.foregroundLight
                State.DISABLED -> NNColors.foregroundLight
                State.PRESSED -> NNColors.foregroundLight
            }

        Style.BLACK ->
            when (state) {
                State.DEFAULT -> NNColors.foregroundDefault
                State.DISABLED -> NNColors.foregroundDefault
                State.PRESSED -> NNColors.foregroundDefault
            }
    }
}
