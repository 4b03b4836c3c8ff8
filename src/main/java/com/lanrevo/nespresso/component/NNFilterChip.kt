/*
 * Defines the configuration for a filter chip: a Config that bundles icons, size, text styles,
 * Colors, test tag and touch indication, backed by shared dimensions and a Size scale of heights.
 */
package com.lanrevo.nespresso.component

import androidx.compose.foundation.Indication
import androidx.compose.material3.ripple
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.lanrevo.nespresso.atom.NNIconConfig
import com.lanrevo.nespresso.atom.NNIconImage
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.token.NNColor
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.util.NNTextConfig

object NNFilterChip {

    internal val emptyLabelWidth: Dp = 50.dp

    /**
     * This is a mutable var on a singleton object, so assigning it changes the value seen by every
     * later reader in the process, not just one chip.
     */
    var maxLabelLength: Dp = 150.dp

    /**
     * Every field has a default, so callers override only what differs, typically through copy().
     */
    data class Config(
        val leadingIcon: NNIconImage? = null,
        val hasTrailingIcon: Boolean = false,
        val size: Size = Size.MEDIUM,
        val labelTextConfig: NNTextConfig = NNTextConfig(
            style = NNStyles.textSMMedium,
            textColor = NNColors.foregroundDefault
        ),
        val quantityTextConfig: NNTextConfig = NNTextConfig(
            style = NNStyles.textXSBold,
            textColor = NNColors.foregroundDefault
        ),
        val leadingIconConfig: NNIconConfig = NNIconConfig(),
        val trailingIconConfig: NNIconConfig = NNIconConfig(),
        val colors: Colors = Colors(),
        val testTag: String = "filter_chip",
        val indication: Indication = ripple()
    )

    data class Colors(
        val backgroundColor: NNColor = NNColors.transparent,
        val borderColor: NNColor = NNColors.backgroundMuted,
        val borderColorSelected: NNColor = NNColors.foregroundDefault
    )

    /**
     * Each size pairs a fixed height, stepping 8 dp from 32 to 48, with the display name that
     * Namable requires.
     */
    enum class Size(
        val height: Dp,
        override val naming: String
    ) : Namable {
        SMALL(32.dp, naming = "Small"),
        MEDIUM(40.dp, naming = "Medium"),
        LARGE(48.dp, naming = "Large"),
    }
}
