/*
 * Draws a text button whose height and label style come from its dimension and whose colours
 * buttonColors looks up. buttonColors first picks a base container, border and content colour for
 * the type and surface, then adjusts them for the state. NNTextButton paints the container with a
 * 1dp border and shows either the optional icon with the label, or a spinner. The state always
 * comes from the caller; nothing here changes it.
 */
package com.lanrevo.nespresso.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNIconImage
import com.lanrevo.nespresso.token.NNColor
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNOpacity
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNShape
import com.lanrevo.nespresso.util.NNText

/** Container, border and content colours of a button. */
internal class NNButtonColors(val container: NNColor, val border: NNColor, val content: NNColor)

/**
 * Colours of a button of [type]; [isDark] is for buttons on a dark surface. A disabled button
 * fades every colour, a pressed one darkens its container.
 */
internal fun buttonColors(type: NNButtonType, state: NNButtonState, isDark: Boolean): NNButtonColors {
    val base = when (type) {
        // The container and border share one colour, so the 1dp border blends into the fill; only
        // OUTLINE draws a border in its own colour.
        NNButtonType.PRIMARY -> NNButtonColors(NNColors.backgroundShopping, NNColors.backgroundShopping, NNColors.foregroundLight)
        // On a dark surface SECONDARY inverts to a default fill with default content, so it still
        // contrasts with what is behind it.
        NNButtonType.SECONDARY ->
            if (isDark) NNButtonColors(NNColors.backgroundDefault, NNColors.backgroundDefault, NNColors.foregroundDefault)
            else NNButtonColors(NNColors.backgroundDark, NNColors.backgroundDark, NNColors.foregroundLight)
        // OUTLINE uses a transparent container, so the surface behind shows through. Its border
        // and text switch to the light foreground on a dark surface.
        NNButtonType.OUTLINE ->
            if (isDark) NNButtonColors(NNColors.transparent, NNColors.foregroundLight, NNColors.foregroundLight)
            else NNButtonColors(NNColors.transparent, NNColors.borderDark, NNColors.foregroundDefault)
        // PRIMARY and ALERT ignore isDark, so they look the same on any surface.
        NNButtonType.ALERT -> NNButtonColors(NNColors.backgroundDangerAccent, NNColors.backgroundDangerAccent, NNColors.foregroundLight)
    }
    return when (state) {
        NNButtonState.DISABLED -> NNButtonColors(base.container.disabled(), base.border.disabled(), base.content.disabled())
        // The container is set to 0.8 opacity, while the border and content keep their base
        // colours.
        NNButtonState.PRESSED -> NNButtonColors(base.container.alpha(NNOpacity(0.8f)), base.border, base.content)
        // LOADING keeps the base colours, so the spinner is drawn in the content colour on the
        // normal fill.
        NNButtonState.DEFAULT, NNButtonState.LOADING -> base
    }
}

/**
 * A button with a text label (and an optional leading icon). Only the DEFAULT and PRESSED states
 * take clicks; LOADING shows a spinner in place of the label.
 */
@Composable
fun NNTextButton(
    text: String,
    modifier: Modifier = Modifier,
    type: NNButtonType = NNButtonType.SECONDARY,
    dimension: NNButtonDimension = NNButtonDimension.LARGE,
    state: NNButtonState = NNButtonState.DEFAULT,
    iconImage: NNIconImage? = null,
    isDark: Boolean = false,
    onClick: () -> Unit,
) {
    val colors = buttonColors(type, state, isDark)
    // The same rounded shape is used for the clip, the background and the border, so the fill, the
    // press indication and the outline line up.
    val shape = NNShape.RoundCornerRectangle(NNRadii.radiusSM).value
    // defaultMinSize sets only a minimum height, so taller content or a height set in the caller's
    // modifier, which comes first, can override it. The padding sits inside the clickable, so the
    // whole button is the touch target.
    Row(
        modifier = modifier
            .defaultMinSize(minHeight = dimension.height)
            .clip(shape)
            .background(colors.container.value, shape)
            .border(1.dp, colors.border.value, shape)
            .clickable(
                enabled = state == NNButtonState.DEFAULT || state == NNButtonState.PRESSED,
                role = Role.Button,
                onClick = onClick,
            )
            .padding(horizontal = NNSpacings.spacing05.value, vertical = NNSpacings.spacing02.value),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The spinner replaces both the icon and the label, so the button shrinks to the spinner
        // plus padding unless the caller fixes its width.
        if (state == NNButtonState.LOADING) {
            CircularProgressIndicator(
                modifier = Modifier.size(NNSpacings.spacing06.value),
                color = colors.content.value,
                strokeWidth = 2.dp,
            )
        } else {
            // The spacer is added only together with an icon, so a text-only button has no leading
            // gap.
            iconImage?.let {
                NNIcon(image = it, color = colors.content)
                Spacer(Modifier.width(NNSpacings.spacing03.value))
            }
            // The label is kept to a single line and ends with an ellipsis when it is too wide for
            // the button.
            NNText(
                text = text,
                style = dimension.textStyle,
                color = colors.content,
                textAlign = TextAlign.Center,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
