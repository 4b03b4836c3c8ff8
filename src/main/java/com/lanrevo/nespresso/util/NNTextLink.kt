package com.lanrevo.nespresso.util

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNOpacities

/**
 * A link text component.
 *
 * @param enabled Whether the button is enabled or disabled.
 * @param modifier Layout modifier applied to the link text.
 * @param onClick lambda called when the link text is clicked.
 * @param size Size of the text.
 * @param text Text label to be displayed.
 * @param type One of [NNTextLinkType]. Defines the appearance of the button.
 */
@Composable
fun NNTextLink(
    text: String,
    modifier: Modifier = Modifier,
    type: NNTextLinkType = NNTextLinkType.HIGHLIGHT,
    size: NNSize = NNSize.LARGE,
    enabled: Boolean = true,
    onClick: (String) -> Unit = {},
) {
    val context = LocalContext.current
    // The source is remembered so the same instance survives recomposition; only its value is
    // passed to clickable.
    val interactionSource = remember { mutableStateOf(MutableInteractionSource()) }

    val textStyle =
        when (size) {
            NNSize.LARGE -> NNStyles.textMDMedium.value(context)
            NNSize.MEDIUM -> NNStyles.textSMMedium.value(context)
            NNSize.SMALL -> NNStyles.textXSMedium.value(context)
        }
    val textColor =
        when (type) {
            NNTextLinkType.HIGHLIGHT -> NNColors.foregroundHighlight
            NNTextLinkType.BLACK -> NNColors.foregroundDefault
            NNTextLinkType.GREY -> NNColors.foregroundSubtle
            NNTextLinkType.WHITE -> NNColors.foregroundLight
        }

    // When disabled, the chosen color is faded to the disabled opacity rather than swapped for
    // another token.
    val textColorAfterHookState =
        if (!enabled) {
            textColor
                .alpha(NNOpacities.disabled)
        } else {
            textColor
        }

    // WHITE text gets a solid default-color background so it stays readable; other types use the
    // same color at zero opacity, which is invisible.
    val backgroundColor =
        if (type == NNTextLinkType.WHITE) {
            NNColors.foregroundDefault.value
        } else {
            NNColors.foregroundDefault
                .alpha(NNOpacities.none).value
        }

    // Disabled links get no click handler at all, so they are not clickable and emit no
    // interactions.
    val hoverableModifier =
        if (enabled) {
            // Indication is null, so a click shows no ripple or other visual feedback.
            Modifier.clickable(
                interactionSource = interactionSource.value,
                indication = null,
                onClick = { onClick(text) }
            )
        } else {
            Modifier
        }

    // Background and click handling are applied before the caller's modifier, so caller padding
    // lies outside the clickable, colored area.
    val textLabelModifier =
        Modifier
            .wrapContentSize(align = Alignment.Center)
            .background(backgroundColor)
            .then(hoverableModifier)

    // The text is limited to a single line.
    Text(
        text = text,
        color = textColorAfterHookState.value,
        modifier =
            textLabelModifier
                .then(modifier),
        maxLines = 1,
        style = textStyle,
    )
}
