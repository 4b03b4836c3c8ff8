/*
 * Icon building blocks: a drawable with an optional preset size, a per-use override of size and
 * colour, and a composable that resolves both before drawing a Material 3 Icon.
 */
package com.lanrevo.nespresso.atom

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.lanrevo.nespresso.token.NNColor
import com.lanrevo.nespresso.token.NNColors

/** Icon sizes. */
enum class NNIconSize(val size: Dp) {
    SMALL(16.dp),
    MEDIUM(24.dp),
    LARGE(32.dp),
}

/**
 * An icon drawable. Without a [size] the icon keeps the drawable's own size.
 */
@Immutable
class NNIconImage(@DrawableRes icon: Int, val size: NNIconSize? = null) {
    /**
     * Exposes the constructor's icon id as a property that keeps the DrawableRes check.
     */
    @DrawableRes
    val imageRes: Int = icon
}

/** Size and colour applied to an icon, each overriding the icon's own when set. */
@Immutable
data class NNIconConfig(
    val size: NNIconSize? = null,
    val color: NNColor? = null,
)

/**
 * Draws [image] tinted with [color]; `Color.Unspecified.toNnColor()` keeps the drawable's own
 * colours.
 */
@Composable
fun NNIcon(
    image: NNIconImage,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
    color: NNColor = NNColors.foregroundDefault,
    config: NNIconConfig = NNIconConfig(),
) {
    /**
     * The config size wins: image MEDIUM with config SMALL draws at 16dp. With both null, the
     * modifier is passed on unchanged.
     */
    val size = config.size ?: image.size
    /**
     * Colour resolves the same way, with config.color taking precedence over the color argument.
     */
    Icon(
        painter = painterResource(image.imageRes),
        contentDescription = contentDescription,
        modifier = if (size != null) modifier.size(size.size) else modifier,
        tint = (config.color ?: color).value,
    )
}
