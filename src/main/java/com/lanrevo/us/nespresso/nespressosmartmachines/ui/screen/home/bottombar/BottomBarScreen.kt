/*
 * Builds the home shell: a Scaffold whose body hosts the home navigation graph and whose bottom
 * bar shows four tabs only while the current route is a tab-level screen. BottomBarScreen creates
 * one NavHostController and hands it to both the nav host and the bar, so tab clicks and in-graph
 * navigation share one back stack. Both read the current back stack entry as Compose state, so a
 * route change recomposes bar visibility and tab selection. A tab click reports a tracking event
 * and a navigation event through onEvent, then navigates.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.bottombar

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.tooling.preview.Preview
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNStyle
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.token.NNColor
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.HomeNavGraph
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import com.lanrevo.us.nespresso.nespressosmartmachines.util.BottomBarUtils

/**
 * The padding lint is suppressed because the Scaffold content padding is handed to
 * BottomBarNavHost, which does not apply it to the graph.
 */
@SuppressLint("UnusedMaterial3ScaffoldPaddingParameter")
@Composable
fun BottomBarScreen(
    onEvent: (BottomBarEvent) -> Unit
) {
    val navController = rememberNavController()
    // It starts as true but is reassigned from the current route before the Scaffold reads it, so
    // the route alone decides visibility on each composition.
    val isVisibleBottomBarState = rememberSaveable { createVisibilityState() }
    // currentBackStackEntryAsState makes this composable recompose on every destination change;
    // before the graph sets its first destination the entry and the route are null.
    val currentRoute = unwrapBackStackEntry(navController.currentBackStackEntryAsState())?.destination?.route

    // For example, Screen.SUPPORT.route gives true and shows the bar, while a null route or any
    // screen outside the list gives false and hides it.
    isVisibleBottomBarState.value = isBottomBarRoute(currentRoute)

    Scaffold(
        modifier = Modifier
            .windowInsetsPadding(WindowInsets.navigationBars)
            .testTag(Screen.HOME_ROOT.route),
        bottomBar = { BottomBarContent(isVisibleBottomBarState, navController, onEvent) },
        content = { BottomBarNavHost(navController, it) }
    )
}

@Preview(showBackground = true)
@Composable
fun HomeScreenPreview() {
    BottomBarScreen {}
}

/**
 * Exact string comparison, so a route only counts when it equals one of these six registered route
 * strings.
 */
private fun isBottomBarRoute(screen: String?): Boolean {
    return screen == Screen.HOME.route
            || screen == Screen.HOME_CONNECTED_MACHINE.route
            || screen == Screen.RECIPES_MACHINE_SELECTION.route
            || screen == Screen.RECIPES.route
            || screen == Screen.SUPPORT.route
            || screen == Screen.ACCOUNT.route
}

private fun createVisibilityState(): MutableState<Boolean> {
    return mutableStateOf(true)
}

private fun unwrapBackStackEntry(
    visibleState: State<NavBackStackEntry?>
): NavBackStackEntry? {
    return visibleState.value
}

@Composable
private fun BottomBarContent(
    visibilityState: MutableState<Boolean>,
    navController: NavHostController,
    onEvent: (BottomBarEvent) -> Unit
) {
    // When hidden, the lambda emits nothing, so the Scaffold reserves no space for a bar.
    if (visibilityState.value) {
        BottomNavigation(navController, onEvent)
    }
}

@Composable
private fun BottomBarNavHost(
    navController: NavHostController,
    paddingValues: PaddingValues
) {
    HomeNavGraph(homeNavController = navController)
}

@Composable
fun BottomNavigation(navController: NavController, onEvent: (BottomBarEvent) -> Unit) {
    // This order sets the tab positions, and the position is reported as a 1-based index in the
    // funnel event.
    val items = listOf(
        BottomNavItem.Home,
        BottomNavItem.Recipes,
        BottomNavItem.Support,
        BottomNavItem.Profile,
    )

    NavigationBar(
        modifier = Modifier.height(NNSpacings.spacing10.value),
        containerColor = NNColors.backgroundDefault.value,
        contentColor = NNColors.foregroundDefault.value
    ) {
        // Read again here so the bar recomposes on its own when the route changes.
        val currentRoute = unwrapRowBackStackEntry(navController.currentBackStackEntryAsState())?.destination?.route

        // Recipes is also marked selected when the current route is Screen.RECIPES.route, in
        // addition to the usual match on its own screenRoute.
        items.forEachIndexed { index, item ->
            val isSelected = currentRoute == item.screenRoute
                    || (item == BottomNavItem.Recipes && currentRoute == Screen.RECIPES.route)

            NavigationBarItem(
                selected = isSelected,
                onClick = {
                    if (BottomBarUtils.isHomeLoading
                        && (item.screenRoute == Screen.RECIPES.route || item.screenRoute == Screen.RECIPES_MACHINE_SELECTION.route)
                    ) {
                        return@NavigationBarItem
                    }

                    if (currentRoute != item.screenRoute) {
                        // index + 1 makes Home report 1 and Profile report 4.
                        onEvent(BottomBarEvent.OnTrackNavigationScreenFunnelEvent(index + 1, item.name))
                        onEvent(BottomBarEvent.OnNavigate(item.screenRoute))

                        // Popping up to the graph's start destination, without removing it, leaves
                        // the back stack as the start destination plus the chosen tab, so Back
                        // from any tab returns to the start instead of walking through earlier
                        // tabs. If the graph has no start route, nothing is popped.
                        navController.navigate(item.screenRoute) {
                            val startDestination = navController.graph.startDestinationRoute
                            if (startDestination != null) {
                                popUpTo(startDestination)
                            }
                        }
                    }
                },
                icon = {
                    NNIcon(
                        image = item.icon(),
                        modifier = Modifier.size(NNSpacings.spacing06.value),
                        contentDescription = item.title(),
                        color = getColorIfIsSelected(isSelected)
                    )
                },
                label = {
                    NNText(
                        text = item.title(),
                        style = getTextStyleIfIsSelected(isSelected),
                        color = getColorIfIsSelected(isSelected),
                    )
                },
                alwaysShowLabel = true,
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = NNColors.foregroundDefault.value,
                    selectedTextColor = NNColors.foregroundDefault.value,
                    indicatorColor = NNColors.backgroundSubtle.value,
                    unselectedIconColor = NNColors.foregroundSubtle.value,
                    unselectedTextColor = NNColors.foregroundSubtle.value,
                    disabledIconColor = NNColors.foregroundSubtle.value,
                    disabledTextColor = NNColors.foregroundSubtle.value,
                )
            )
        }
    }
}

private fun unwrapRowBackStackEntry(
    visibleState: State<NavBackStackEntry?>
): NavBackStackEntry? {
    return visibleState.value
}

/**
 * The icon and the label both use this, so their colours change together on selection.
 */
@Composable
fun getColorIfIsSelected(isSelected: Boolean): NNColor {
    return if (isSelected) {
        NNColors.foregroundDefault
    } else {
        NNColors.foregroundSubtle
    }
}

@Composable
fun getTextStyleIfIsSelected(isSelected: Boolean): NNStyle {
    return if (isSelected) {
        NNStyles.textXSBold
    } else {
        NNStyles.textXSMedium
    }
}
