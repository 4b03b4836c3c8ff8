/*
 * Offers a circular icon button limited to a fixed set of drawable icons, with two looks, three
 * sizes and two states. The type picks the background and tint, the state fades both and turns
 * clicks off, and the size sets the clickable box and the icon inside it.
 */
package com.lanrevo.nespresso.component

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.lanrevo.nespresso.R
import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNIconImage
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.util.NNShape

/** The icons an [NNIconButton] can show. */
enum class IconButton(@DrawableRes val iconDrawable: Int) {
    ARROW_BACK(R.drawable.ic_24_symbol_arrow_back),
    CLOSE(R.drawable.ic_24_symbol_close),
}

/** GHOST draws only the icon; DEFAULT puts it on a round filled background. */
enum class IconButtonType {
    GHOST,
    DEFAULT,
}

/** Touch-target size of an [NNIconButton]; the icon itself is 24dp (16dp when extra small). */
enum class IconButtonSize(val size: Dp, val iconSize: Dp) {
    /**
     * The icon is centred in the box, so LARGE leaves 12dp around a 24dp icon and EXTRA_SMALL
     * leaves 4dp around a 16dp icon.
     */
    LARGE(48.dp, 24.dp),
    MEDIUM(40.dp, 24.dp),
    EXTRA_SMALL(24.dp, 16.dp),
}

/**
 * DISABLED is the only state that changes anything: it fades the colours and turns off the click.
 */
enum class IconButtonState {
    DEFAULT,
    DISABLED,
}

/** A round button showing [icon]; a DISABLED one is faded and ignores clicks. */
@Composable
fun NNIconButton(
    modifier: Modifier = Modifier,
    type: IconButtonType = IconButtonType.DEFAULT,
    size: IconButtonSize = IconButtonSize.MEDIUM,
    state: IconButtonState = IconButtonState.DEFAULT,
    icon: IconButton,
    contentDescription: String?,
    onClick: () -> Unit,
) {
    // Only DEFAULT counts as enabled, and this one flag drives the colours and the clickable.
    val enabled = state == IconButtonState.DEFAULT
    val background = if (type == IconButtonType.DEFAULT) NNColors.backgroundDark else NNColors.transparent
    val tint = if (type == IconButtonType.DEFAULT) NNColors.foregroundLight else NNColors.foregroundDefault
    // clip comes before background and clickable, so both the fill and the press indication are
    // cut to the circle. The touch area is the whole size box.
    Box(
        modifier = modifier
            .size(size.size)
            .clip(NNShape.Circle.value)
            .background((if (enabled) background else background.disabled()).value)
            .clickable(enabled = enabled, role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // The content description is set on the icon, while the click and the Button role sit on
        // the Box around it.
        NNIcon(
            image = NNIconImage(icon.iconDrawable),
            modifier = Modifier.size(size.iconSize),
            contentDescription = contentDescription,
            color = if (enabled) tint else tint.disabled(),
        )
    }
}
