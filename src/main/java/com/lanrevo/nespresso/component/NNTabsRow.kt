/*
 * Builds a tab row from a list of tab descriptions, with an indicator under the current tab and a
 * divider below. The configured alignment picks a scrollable or a fixed Material row. Both row
 * kinds share the same indicator, divider and tab lambdas, so tabs look the same whichever row is
 * used.
 */
package com.lanrevo.nespresso.component

import androidx.compose.foundation.layout.height
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.lanrevo.nespresso.util.NNText

/**
 * A row of tabs, laid out as [config] says (scrolling from the start, or centred); [onTabChange]
 * gets the index of a tapped enabled tab.
 */
@Composable
fun NNTabs(
    tabs: List<NNTabs.Tab>,
    currentTab: Int,
    modifier: Modifier = Modifier,
    config: NNTabs.Config = NNTabs.Config(),
    onTabChange: (Int) -> Unit,
) {
    val colors = config.colors
    // The bounds check means an out-of-range currentTab, such as -1 or tabs.size, draws no
    // indicator instead of indexing past the end of positions.
    val indicator = @Composable { positions: List<androidx.compose.material3.TabPosition> ->
        if (currentTab in positions.indices) {
            TabRowDefaults.SecondaryIndicator(
                modifier = Modifier.tabIndicatorOffset(positions[currentTab]),
                height = config.indicatorHeight,
                color = colors.indicatorColor.value,
            )
        }
    }
    val divider = @Composable { HorizontalDivider(thickness = config.dividerThickness, color = colors.dividerColor.value) }
    val tabsContent = @Composable {
        tabs.forEachIndexed { index, tab ->
            val selected = index == currentTab
            // A disabled tab never calls onTabChange. A tap on the tab that is already current
            // still calls it, with the current index.
            Tab(
                selected = selected,
                enabled = tab.enabled,
                onClick = { onTabChange(index) },
                modifier = Modifier.height(config.tabHeight).testTag(tab.testTag),
            ) {
                // The text colour follows selected, which is computed from currentTab, and is set
                // on the text directly rather than taken from Tab's content colour.
                NNText(
                    text = tab.title,
                    style = tab.textConfig.style,
                    color = if (selected) colors.selectedColor else colors.unselectedColor,
                    maxLines = tab.textConfig.maxLines,
                    overflow = tab.textConfig.overflow,
                )
            }
        }
    }
    // Left builds a scrolling row that begins edgePadding from the start. Center builds a fixed
    // TabRow that shares its width equally among the tabs.
    when (val alignment = config.alignment) {
        is NNTabs.Alignment.Left -> ScrollableTabRow(
            selectedTabIndex = currentTab,
            modifier = modifier,
            containerColor = colors.containerColor.value,
            edgePadding = alignment.edgePadding.value,
            indicator = indicator,
            divider = divider,
            tabs = tabsContent,
        )
        // The fixed row neither scrolls nor has edge padding, so many tabs squeeze into the width
        // and long titles depend on each tab's maxLines and overflow.
        NNTabs.Alignment.Center -> androidx.compose.material3.TabRow(
            selectedTabIndex = currentTab,
            modifier = modifier,
            containerColor = colors.containerColor.value,
            indicator = indicator,
            divider = divider,
            tabs = tabsContent,
        )
    }
}
