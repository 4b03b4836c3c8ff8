/*
 * Shows one top-level screen at a time, chosen from the session's top-level state. RootNavGraph
 * maps the state to a route, and a LaunchedEffect navigates to that route whenever it differs from
 * the current destination. Each such move clears the root graph, so back never returns to an
 * earlier session state. Benefits and login push the location/language screen on top of
 * themselves, so closing it returns to them. Each destination gets its own view model from
 * hiltViewModel(), scoped to that destination's back-stack entry.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.benefits.BenefitsScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.benefits.BenefitsViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.changelanguage.LocationLanguageEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.changelanguage.LocationLanguageScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.changelanguage.LocationLanguageViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.environment.EnvironmentEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.environment.EnvironmentSelectorScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.environment.EnvironmentSelectorViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.login.LoginEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.login.LoginScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.login.LoginViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.splash.SplashScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.splash.SplashViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.bottombar.BottomBarScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.bottombar.BottomBarViewModel

/** Route of the root graph, the parent of the session's top-level screens. */
const val ROOT_GRAPH = "graph_root"

/**
 * The root graph: one destination per top-level session state, and the location/language screen
 * opened from benefits and login. The current destination follows [sessionNavigatorState] (FORCE_UPDATE
 * and ERROR only raise MainActivity's dialog and keep the screen); the environment selector is shown
 * first while [showEnvironmentSelector] holds.
 */
@Composable
fun RootNavGraph(
    navController: NavHostController,
    sessionNavigatorState: SessionNavigatorState?,
    showEnvironmentSelector: Boolean,
    onEnvironmentChosen: () -> Unit,
) {
    // The selector overrides any session state. For example, with the state at HOME and the
    // selector still up, the target is ENVIRONMENT, so session changes don't move the screen until
    // the flag clears.
    val target = if (showEnvironmentSelector) SessionNavigatorState.ENVIRONMENT else sessionNavigatorState
    val route = when (target) {
        SessionNavigatorState.ENVIRONMENT -> Screen.ENVIRONMENT.route
        SessionNavigatorState.SPLASH -> Screen.SPLASH.route
        SessionNavigatorState.BENEFITS -> Screen.BENEFITS.route
        SessionNavigatorState.LOGIN -> Screen.LOGIN.route
        SessionNavigatorState.HOME -> Screen.HOME_ROOT.route
        // A null route means no navigation. The current screen stays under the activity's dialog.
        // A null state, which is the value before the flow first emits, leaves the start
        // destination in place.
        SessionNavigatorState.FORCE_UPDATE, SessionNavigatorState.ERROR, null -> null
    }
    // Keyed on the route, so the effect runs again only when the route changes. The
    // current-destination check stops it from stacking a second copy of the start destination, for
    // example when SPLASH arrives while splash is already showing.
    LaunchedEffect(route) {
        if (route != null && navController.currentDestination?.route != route) {
            navController.navigate(route) {
                // Popping the whole graph inclusively also removes a location/language screen
                // stacked above benefits or login. The new screen is then the only entry.
                popUpTo(ROOT_GRAPH) { inclusive = true }
            }
        }
    }

    // The start destination is the environment selector in the same case where the target above is
    // ENVIRONMENT, and splash otherwise.
    NavHost(
        navController = navController,
        startDestination = if (showEnvironmentSelector) Screen.ENVIRONMENT.route else Screen.SPLASH.route,
        route = ROOT_GRAPH,
    ) {
        composable(Screen.ENVIRONMENT.route) {
            val viewModel: EnvironmentSelectorViewModel = hiltViewModel()
            EnvironmentSelectorScreen(viewModel.state) { event ->
                viewModel.handleEvents(event)
                // The view model receives OnContinue before the flag flips. Flipping the flag lets
                // the route effect leave this screen for the session's own state.
                if (event is EnvironmentEvent.OnContinue) onEnvironmentChosen()
            }
        }
        composable(Screen.SPLASH.route) {
            val viewModel: SplashViewModel = hiltViewModel()
            SplashScreen(viewModel.state)
        }
        composable(Screen.BENEFITS.route) {
            val viewModel: BenefitsViewModel = hiltViewModel()
            val state = viewModel.state
            // This is a one-shot flag. It is cleared before navigating, so returning to benefits
            // or recomposing doesn't reopen the screen. Keying on the flag runs the effect again
            // on each change from false to true.
            LaunchedEffect(state.isLocationLanguageShowing) {
                if (state.isLocationLanguageShowing) {
                    viewModel.setState(state.copy(isLocationLanguageShowing = false))
                    navController.navigate(Screen.LOCATION_LANGUAGE.route)
                }
            }
            BenefitsScreen(state, viewModel::handleEvents)
        }
        composable(Screen.LOGIN.route) {
            val viewModel: LoginViewModel = hiltViewModel()
            val state = viewModel.state
            LaunchedEffect(state.isLocationLanguageShowing) {
                if (state.isLocationLanguageShowing) {
                    // Login clears the flag through its own event rather than setState, but the
                    // order is the same as on benefits: clear first, then navigate.
                    viewModel.handleEvents(LoginEvent.OnHideLocationLanguage)
                    navController.navigate(Screen.LOCATION_LANGUAGE.route)
                }
            }
            LoginScreen(state, viewModel::handleEvents)
        }
        composable(Screen.LOCATION_LANGUAGE.route) {
            val viewModel: LocationLanguageViewModel = hiltViewModel()
            LocationLanguageScreen(viewModel.state) { event ->
                viewModel.handleEvents(event)
                // Closing pops only this screen, which reveals benefits or login beneath it.
                if (event is LocationLanguageEvent.OnClose) navController.popBackStack()
            }
        }
        composable(Screen.HOME_ROOT.route) {
            val viewModel: BottomBarViewModel = hiltViewModel()
            // Only the event handler is passed here; no state is read at this level.
            BottomBarScreen(viewModel::handleEvents)
        }
    }
}
