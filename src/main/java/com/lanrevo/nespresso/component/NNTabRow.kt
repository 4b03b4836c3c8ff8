/*
 * Draws a tab row in a coloured strip, with a divider segment of the spacing width at each end so
 * that the bottom line runs the full width while the tabs sit in the weighted middle. The tabs
 * come from a Material3 TabRow. Its indicator is a short rounded bar sized to the selected tab's
 * title text rather than to the whole tab. Each layout pass measures the selected title's width
 * into state that the indicator reads. Width changes animate only after the user has clicked a
 * tab, so the first measured width appears without animation. The caller owns the selection
 * through selectedIndex and onTabClick.
 */
package com.lanrevo.nespresso.component

import androidx.compose.animation.core.animateIntAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNSpacing
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNShape
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.nespresso.util.pxToDp

@Deprecated(message = "Use NNTabs")
@Composable
public fun NNTabRow(
    tabs: List<TabRow.Tab>,
    selectedIndex: Int,
    onTabClick: (Int) -> Unit,
    modifier: Modifier = Modifier,
    colors: TabRow.Colors = TabRow.Colors(),
    spacing: NNSpacing = NNSpacings.spacing02,
) {
    Row(
        modifier = modifier.background(color = colors.containerColor.value),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {

        // Aligning this segment to the bottom lines it up with the TabRow's own divider, so the
        // line continues across the left spacing margin.
        HorizontalDivider(
            modifier = Modifier
                .width(spacing.value)
                .align(Alignment.Bottom),
            color = colors.dividerColor.value,
        )

        // The weight gives the tabs all the width that remains after the two fixed-width margin
        // segments.
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
            TabRowImpl(
                tabs = tabs,
                selectedIndex = selectedIndex,
                onTabClick = onTabClick,
                colors = colors,
            )
        }

        // This mirrors the left segment, extending the divider across the right margin.
        HorizontalDivider(
            modifier = Modifier
                .width(spacing.value)
                .align(Alignment.Bottom),
            color = colors.dividerColor.value,
        )
    }
}

/**
 * The TabRow's divider and the margin segments share one 1dp colour, so the bottom line looks
 * continuous.
 */
@Composable
internal fun NNTabRowDivider(color: Color) {
    HorizontalDivider(thickness = 1.dp, color = color)
}

@Composable
private fun TabRowImpl(
    tabs: List<TabRow.Tab>,
    selectedIndex: Int,
    onTabClick: (Int) -> Unit,
    colors: TabRow.Colors,
) {
    // This starts false, so the first measured title width is applied at once instead of growing
    // from 0. Any tab click sets it to true, and it is never reset while this composable stays in
    // the composition.
    var animate by remember { mutableStateOf(false) }
    // Width in px of the selected tab's title; the indicator takes this width.
    var indicatorWidth by remember { mutableIntStateOf(0) }
    TabRow(
        selectedTabIndex = selectedIndex,
        containerColor = colors.containerColor.value,
        indicator = { tabPositions ->
            Row(
                modifier = with(TabRowDefaults) { Modifier.tabIndicatorOffset(tabPositions[selectedIndex]) },
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top,
            ) {
                // Once animate is true, width changes between tabs of different title widths
                // animate, for example from 80px to 120px.
                val animatedIndicatorWidth = if (animate) {
                    animateIntAsState(
                        targetValue = indicatorWidth,
                        label = "nnIndicatorWidthAnimation",
                    ).value
                } else {
                    indicatorWidth
                }
                // The 3dp bar with rounded top corners is centred in the selected tab by the Row's
                // Center arrangement and lifted by 1dp.
                Box(
                    modifier = Modifier
                        .height(3.dp)
                        .width(animatedIndicatorWidth.pxToDp())
                        .offset(y = (-1).dp)
                        .clip(NNShape.RoundTopCornersRectangle(radius = NNRadii.radiusXS).value)
                        .background(color = colors.indicatorColor.value),
                )
            }
        },
        divider = { NNTabRowDivider(color = colors.dividerColor.value) },
    ) {
        tabs.forEachIndexed { index, tab ->
            val selected = selectedIndex == index
            Tab(
                selected = selected,
                onClick = {
                    animate = true
                    onTabClick.invoke(index)
                },
                modifier = Modifier
                    .height(40.dp)
                    .testTag(tag = tab.testTag),
            ) {
                NNText(
                    text = tab.title,
                    style = tab.style,
                    modifier = if (selected) Modifier.onGloballyPositioned {
                        indicatorWidth = it.size.width
                    } else {
                        Modifier
                    },
                    color = if (selected) colors.selectedColor else colors.unselectedColor,
                )
            }
        }
    }
}
