/*
 * Holds the model values of a tab row: each tab's title, text style and test tag, and the colours
 * of the row.
 */
package com.lanrevo.nespresso.component

import com.lanrevo.nespresso.atom.NNStyle
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.token.NNColor
import com.lanrevo.nespresso.token.NNColors

/** The model of [NNTabRow]. */
object TabRow {
    /**
     * Every tab gets the same test tag unless one is passed.
     */
    data class Tab(
        val title: String,
        val style: NNStyle = NNStyles.headingMDMedium,
        val testTag: String = "NNTabRow_tab",
    )

    data class Colors(
        val containerColor: NNColor = NNColors.transparent,
        val selectedColor: NNColor = NNColors.foregroundDefault,
        val unselectedColor: NNColor = NNColors.foregroundSubtle,
        val indicatorColor: NNColor = NNColors.foregroundDefault,
        val dividerColor: NNColor = NNColors.borderMuted,
    )
}
