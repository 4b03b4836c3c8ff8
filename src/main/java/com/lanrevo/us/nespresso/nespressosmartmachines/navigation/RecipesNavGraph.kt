/*
 * Builds the nested recipes navigation graph and the small helpers that move between its screens.
 * Each destination resolves a RecipesViewModel scoped to the "graph_recipes" back-stack entry when
 * that entry exists, and otherwise one scoped to the destination itself. This lets the list, info,
 * barista and error screens read state written by one another. Screens emit RecipesEvent values.
 * The navigation-related ones are intercepted here to push or pop routes, and every other event is
 * forwarded to the view model's handleEvents.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.navigation

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.MachineType
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.recipes.BaristaRecipesErrorScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.recipes.BaristaRecipesListScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.recipes.RecipeInfoScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.recipes.RecipesEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.recipes.RecipesListScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.recipes.RecipesMachineSelectionScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.recipes.RecipesViewModel

/**
 * Pushes the recipes list route. When screenToPopUp is given, entries are first popped up to and
 * including that route, so the caller's screen is replaced rather than stacked under the list.
 * With the default null, the list is simply added on top and back returns to the caller.
 */
fun navigateToRecipesListScreen(
    navController: NavHostController,
    screenToPopUp: String? = null,
) {
    navController.navigate(Screen.RECIPES.route) {
        screenToPopUp?.let {
            popUpTo(it) { inclusive = true }
        }
    }
}

fun navigateToRecipeInfoScreen(
    navController: NavHostController,
) {
    navController.navigate(Screen.RECIPES_INFO.route)
}

/**
 * Works like navigateToRecipesListScreen but targets the barista error route. The callers in this
 * graph pass no screenToPopUp, so the error screen sits above the screen that raised it and
 * navigateUp returns there.
 */
fun navigateToBaristaError(
    navController: NavHostController,
    screenToPopUp: String? = null,
) {
    navController.navigate(Screen.RECIPES_BARISTA_ERROR.route) {
        screenToPopUp?.let {
            popUpTo(it) { inclusive = true }
        }
    }
}

/**
 * Pops the top entry. The Boolean from popBackStack, which is false when nothing was popped, is
 * discarded.
 */
fun navigateBack(navController: NavHostController) {
    navController.popBackStack()
}

/**
 * Try-again and close events are first given to the view model and then leave the error screen
 * with navigateUp. Any other event is only forwarded, and the error screen stays visible.
 */
fun handleRecipeBaristaErrorEvent(
    event: RecipesEvent,
    viewModel: RecipesViewModel,
    navController: NavHostController,
) {
    when (event) {

        is RecipesEvent.OnTryAgainBarista,
        is RecipesEvent.OnCloseError -> {
            viewModel.handleEvents(event = event)
            navController.navigateUp()
        }
        else -> viewModel.handleEvents(event = event)
    }
}

@ExperimentalAnimationApi
fun NavGraphBuilder.recipesNavGraph(
    navController: NavHostController,
) {
    // The graph starts at the recipes list, not machine selection. The route string here must
    // match the one passed to getBackStackEntry in each destination, or every lookup falls back to
    // a per-screen view model.
    navigation(
        startDestination = Screen.RECIPES.route,
        route = "graph_recipes"
    ) {

        composable(Screen.RECIPES_MACHINE_SELECTION.route) {
            // Share one view model across the recipes graph when its entry is on the back stack
            val parentEntry = remember(navController.currentBackStackEntry) {
                // getBackStackEntry throws when the route is not on the back stack, and
                // runCatching turns that into null. The remember key makes the lookup run again
                // whenever the current entry changes.
                runCatching { navController.getBackStackEntry("graph_recipes") }.getOrNull()
            }
            // The fallback hiltViewModel() is scoped to this destination's own entry. That is a
            // separate instance whose state the other recipe screens do not see.
            val viewModel = parentEntry?.let {
                hiltViewModel<RecipesViewModel>(it)
            } ?: hiltViewModel()

            RecipesMachineSelectionScreen(
                state = viewModel.getState()
            ) { event ->

                when (event) {

                    is RecipesEvent.OnBack -> {
                        navController.navigateUp()
                    }

                    is RecipesEvent.OnNavigateToRecipesList -> navigateToRecipesListScreen(
                        navController,
                        Screen.RECIPES_MACHINE_SELECTION.route
                    )

                    is RecipesEvent.OnRecipesForMachineType -> {
                        // The view model records the chosen machine type before the list opens.
                        // Machine selection stays on the stack beneath it.
                        viewModel.handleEvents(event)
                        navigateToRecipesListScreen(navController)
                    }

                    else -> viewModel.handleEvents(event = event)
                }

            }
        }
        composable(Screen.RECIPES.route) {
            val parentEntry = remember(navController.currentBackStackEntry) {
                runCatching { navController.getBackStackEntry("graph_recipes") }.getOrNull()
            }
            val viewModel = parentEntry?.let {
                hiltViewModel<RecipesViewModel>(it)
            } ?: hiltViewModel()

            RecipesListScreen(
                state = viewModel.getState()
            ) { event ->

                when (event) {

                    is RecipesEvent.OnBack -> {
                        navController.navigateUp()
                    }

                    is RecipesEvent.OnClickRecipeForInfo -> {
                        // The info screen reads the clicked recipe from the shared view model.
                        // This relies on the graph-scoped instance, because with the fallback the
                        // info screen holds a different instance.
                        navigateToRecipeInfoScreen(navController)
                        viewModel.handleEvents(event)
                    }
                    else -> viewModel.handleEvents(event = event)
                }

            }
        }

        composable(Screen.RECIPES_INFO.route) {
            val parentEntry = remember(navController.currentBackStackEntry) {
                runCatching { navController.getBackStackEntry("graph_recipes") }.getOrNull()
            }
            val viewModel = parentEntry?.let {
                hiltViewModel<RecipesViewModel>(it)
            } ?: hiltViewModel()

            RecipeInfoScreen(
                state = viewModel.getState()
            ) { event ->

                when (event) {

                    is RecipesEvent.OnBack -> {
                        navController.navigateUp()
                    }

                    is RecipesEvent.OnShowBaristaErrorScreen -> {
                        viewModel.handleEvents(event)
                        navigateToBaristaError(navController)
                    }

                    is RecipesEvent.OnUnPairMachineReconnect -> {
                        viewModel.handleEvents(event)

                        // Barista machines go to the plugin route and all other types go to the
                        // instruction route. Both destinations lie outside this graph.
                        if (event.machineType == MachineType.Barista) {
                            navController.navigate(Screen.MACHINE_PLUGIN.route)
                        } else {
                            navController.navigate(Screen.MACHINE_INSTRUCTION.route)
                        }
                    }
                    else -> viewModel.handleEvents(event = event)
                }

            }
        }

        // Handles the list click from the plain list together with the error and reconnect paths
        // from the info screen. No helper in this file navigates to this route.
        composable(Screen.RECIPES_LIST_BARISTA.route) {
            val parentEntry = remember(navController.currentBackStackEntry) {
                runCatching { navController.getBackStackEntry("graph_recipes") }.getOrNull()
            }
            val viewModel = parentEntry?.let {
                hiltViewModel<RecipesViewModel>(it)
            } ?: hiltViewModel()

            BaristaRecipesListScreen(
                state = viewModel.getState()
            ) { event ->

                when (event) {

                    is RecipesEvent.OnBack -> {
                        navController.navigateUp()
                    }

                    is RecipesEvent.OnClickRecipeForInfo -> {
                        navigateToRecipeInfoScreen(navController)
                        viewModel.handleEvents(event)
                    }

                    is RecipesEvent.OnShowBaristaErrorScreen -> {
                        // The view model handles the event before navigating, so the error screen,
                        // which shares that instance, can read whatever state the event set.
                        viewModel.handleEvents(event)
                        navigateToBaristaError(navController)
                    }

                    is RecipesEvent.OnUnPairMachineReconnect -> {
                        viewModel.handleEvents(event)

                        if (event.machineType == MachineType.Barista) {
                            navController.navigate(Screen.MACHINE_PLUGIN.route)
                        } else {
                            navController.navigate(Screen.MACHINE_INSTRUCTION.route)
                        }
                    }
                    else -> viewModel.handleEvents(event = event)
                }

            }
        }

        composable(Screen.RECIPES_BARISTA_ERROR.route) {
            val parentEntry = remember(navController.currentBackStackEntry) {
                runCatching { navController.getBackStackEntry("graph_recipes") }.getOrNull()
            }
            val viewModel = parentEntry?.let {
                hiltViewModel<RecipesViewModel>(it)
            } ?: hiltViewModel()

            // All events go through handleRecipeBaristaErrorEvent, which decides whether to leave
            // the screen after the view model acts.
            BaristaRecipesErrorScreen(
                state = viewModel.getState()
            ) { event ->
                handleRecipeBaristaErrorEvent(event, viewModel, navController)
            }
        }

    }
}
