/*
 * Groups the settings for a tab row: per-tab data, a color set, underline width and alignment
 * choices, and an overall Config. Tab and Config take their default text style and dimensions from
 * the nested Defaults object, so any argument left out falls back to those shared values.
 */
package com.lanrevo.nespresso.component

import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.token.NNColor
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacing
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNTextConfig

object NNTabs {
    /**
     * Every tab gets the same test tag unless one is passed, so by default tags do not tell tabs
     * apart.
     */
    data class Tab(
        val title: String,
        val enabled: Boolean = true,
        val textConfig: NNTextConfig = Defaults.textConfig,
        val testTag: String = "NNTabRow_tab"
    )


    /**
     * Indicator and selected text share foregroundDefault, while ripple and unselected text share
     * foregroundSubtle.
     */
    data class Colors(
        val containerColor: NNColor = NNColors.transparent,
        val selectedColor: NNColor = NNColors.foregroundDefault,
        val unselectedColor: NNColor = NNColors.foregroundSubtle,
        val rippleColor: NNColor = NNColors.foregroundSubtle,
        val indicatorColor: NNColor = NNColors.foregroundDefault,
        val dividerColor: NNColor = NNColors.borderMuted
    )

    /**
     * Underline width of the tab indicator
     */
    enum class UnderlineWidth {
        /** Indicator stretches to fill the entire tab */
        MAX_WIDTH,

        /** Indicator shrinks to tab content width */
        CONTENT_WIDTH,
    }

    /**
     * Alignment of tabs
     */
    sealed interface Alignment{
        /**
         *
         * @property edgePadding Start and end padding value
         * @property spacedBy Spacing between tabs
         * @property underlineWidth Underline width
         */
        data class Left(
            val edgePadding: NNSpacing = NNSpacings.spacing05,
            val spacedBy: NNSpacing = NNSpacings.spacing06,
            val underlineWidth: UnderlineWidth = UnderlineWidth.MAX_WIDTH,
        ): Alignment
        /**
         * Centers tabs
         */
        data object Center: Alignment
    }

    /**
     * The default alignment is Left with its own defaults: spacing05 edge padding, spacing06
     * between tabs and a full-width underline.
     */
    data class Config(
        val alignment: Alignment =  Alignment.Left(),
        val colors: Colors = Colors(),
        val dividerThickness: Dp = Defaults.DividerThickness,
        val indicatorHeight: Dp = Defaults.IndicatorHeight,
        val tabHeight: Dp = Defaults.TabHeight,
    )

    object Defaults {
        val DividerThickness: Dp = 1.dp
        val IndicatorHeight: Dp = 3.dp
        val TabHeight: Dp = 40.dp

        /**
         * Limits each title to one line and ends overflowing text with an ellipsis.
         */
        val textConfig = NNTextConfig(
            style = NNStyles.headingMDMedium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}
