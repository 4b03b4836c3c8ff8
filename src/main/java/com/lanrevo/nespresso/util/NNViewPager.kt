/*
 * Builds a tabbed horizontal pager in Compose, where each item supplies a tab title, an optional
 * test tag and its page content. One PagerState drives both the selected tab and the visible page.
 * Tapping a tab launches an animated scroll on a composition-scoped coroutine. Swiping updates the
 * tab through currentPage. Page changes are reported to the caller by observing currentPage. Tabs
 * come either from a scrollable material3 row or from NNTabs, and they can be hidden entirely.
 */
package com.lanrevo.nespresso.util

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.NNTabs
import com.lanrevo.nespresso.token.NNColor
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * ViewPager as HorizontalPager with optional material3 Tabs.
 */
@Composable
fun <T : NNViewPagerItem> NNViewPager(
    items: List<T>,
    modifier: Modifier = Modifier,
    state: PagerState = rememberPagerState(pageCount = { items.size }),
    contentPadding: PaddingValues = PaddingValues(horizontal = 0.dp, vertical = 0.dp),
    showTabs: Boolean = true,
    scrollableTabs: Boolean = false,
    tabContainerColor: NNColor? = null,
    backgroundColor: NNColor = NNColors.backgroundDefault,
    config: NNTabs.Config
        = NNTabs.Config(
            colors = NNTabs.Colors(
                containerColor = tabContainerColor ?: backgroundColor
            )
        ),
    /** Callback to call when page is changed, you can track the current page here */
    onPageChange: (Int) -> Unit = { /*NoOp*/ },
) {
    // Tab click handlers are not suspending, so animateScrollToPage is launched here; these
    // coroutines are cancelled when this composable leaves composition.
    val scope = rememberCoroutineScope()
    Column(
        modifier = Modifier.padding(contentPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Keyed on state, so passing a different PagerState restarts the collection. snapshotFlow
        // emits the starting page first, then each later change of currentPage, and skips repeats
        // of the same value.
        LaunchedEffect(
            key1 = state,
            block = {
                snapshotFlow { state.currentPage }.collect { page -> onPageChange(page) }
            },
        )

        // With showTabs false, only the pager is drawn and pages change by swiping alone.
        if (showTabs) {
            if (scrollableTabs) {
                // The indicator looks up tabPositions[state.currentPage], so the pager's page
                // count must not exceed the number of items, since each item yields one tab.
                ScrollableTabRow(
                    selectedTabIndex = state.currentPage,
                    containerColor = (tabContainerColor ?: backgroundColor).value,
                    edgePadding = NNSpacings.spacing00.value,
                    indicator = { tabPositions ->
                        TabRowDefaults.SecondaryIndicator(
                            modifier = Modifier.tabIndicatorOffset(tabPositions[state.currentPage]),
                            color = NNColors.foregroundHighlight.value,
                        )
                    },
                    tabs = { TabViewContent(items, state, Modifier, scope) },
                )
            } else {
                // A missing item testTag falls back to "Tab-" plus the title, for example
                // "Tab-Home". This matches the tag pattern used in TabViewContent.
                NNTabs(
                    tabs = items.map {
                        NNTabs.Tab(
                            title = it.title,
                            testTag = it.testTag ?: "Tab-${it.title}",
                        )
                    },
                    currentTab = state.currentPage,
                    config = config,
                    onTabChange = { page -> scope.launch { state.animateScrollToPage(page) } },
                )
            }
        }

        // The caller's modifier is applied to the pager itself, while contentPadding pads the
        // surrounding Column that also holds the tabs.
        HorizontalPager(
            state = state,
            modifier = modifier,
        ) { page ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(backgroundColor.value),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // With the default state, the pageCount lambda reads items.size, so page always
                // indexes a valid item; a caller-supplied state must keep the same count.
                items[page].content()
            }
        }
    }
}

@Composable
private fun TabViewContent(
    items: List<NNViewPagerItem>,
    state: PagerState,
    modifier: Modifier,
    scope: CoroutineScope,
) {
    // Only the index is used, and it serves both as the selection test and as the scroll target.
    // Selection follows currentPage, so the highlight moves only once the pager actually changes
    // page.
    items.forEachIndexed { index, _ ->
        val selected = state.currentPage == index
        Tab(
            selected = selected,
            onClick = {
                scope.launch { state.animateScrollToPage(index) }
            },
            text = {
                NNText(
                    text = items[index].title,
                    style = NNStyles.headingLGMedium,
                    modifier = modifier
                        .wrapContentSize(unbounded = true)
                        .testTag("Tab-${items[index].title}"),
                    color = if (state.currentPage == index)
                        NNColors.foregroundHighlight
                    else {
                        // The text color is chosen explicitly from currentPage: the highlight
                        // color for the selected tab and a subtle color otherwise.
                        NNColors.foregroundSubtle
                    },
                )
            },
            unselectedContentColor = NNColors.borderMuted.value,
        )
    }
}
