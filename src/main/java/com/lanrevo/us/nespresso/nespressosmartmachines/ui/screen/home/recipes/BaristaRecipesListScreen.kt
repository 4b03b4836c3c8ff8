/*
 * Shows the Barista's stored recipes, then the catalogue recipes it does not hold, in one
 * two-column lazy grid with an optional success banner on top. On entering composition it asks the
 * view model to read the machine and logs the screen. Whenever state.errorState turns non-null it
 * sends OnShowBaristaErrorScreen. Add and remove taps become RecipesEvent values, and the memory
 * check for add happens here before the event is sent. The loader and memory-full dialogs are
 * driven only by flags in RecipesState.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.recipes

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.NNBanner
import com.lanrevo.nespresso.component.NNBannerPositioning
import com.lanrevo.nespresso.component.NNBannerType
import com.lanrevo.nespresso.component.NNDialog
import com.lanrevo.nespresso.component.PrimaryCTABundle
import com.lanrevo.nespresso.model.recipes.Recipe
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNLoaderDialog
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNRecipeCard

/** The recipes a Barista machine holds at most. */
internal const val BARISTA_MEMORY = 13

/**
 * The recipes stored on the Barista machine, each with remove, and the Barista recipes not on it,
 * each with add. The machine is read over Bluetooth when the screen opens; a failure opens the
 * error screen.
 */
@Composable
fun BaristaRecipesListScreen(
    state: RecipesState,
    onEvent: (RecipesEvent) -> Unit,
) {
    // Runs once per entry into composition: OnInitBaristaRecipes starts the Bluetooth connect and
    // slot read in the view model, then the screen view is tracked.
    LaunchedEffect(Unit) {
        onEvent(RecipesEvent.OnInitBaristaRecipes)
        onEvent(RecipesEvent.OnTrackBaristaRecipesListScreenEvent)
    }
    // Keyed on errorState, so it reruns each time the error value changes; a change back to null
    // sends nothing.
    LaunchedEffect(state.errorState) {
        if (state.errorState != null) onEvent(RecipesEvent.OnShowBaristaErrorScreen)
    }
    // showLoadingDialog is raised by every Barista operation and lowered when it succeeds or
    // fails, so the loader covers connect, read, add and remove alike.
    if (state.showLoadingDialog) NNLoaderDialog()
    BaristaMemoryFullDialog(state, onEvent)

    // Null lists, before the first read finishes, render as empty sections, so the count shows 0
    // against BARISTA_MEMORY.
    val saved = state.baristaRecipesSaved.orEmpty()
    val notSaved = state.baristaRecipesNotSaved.orEmpty()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value)
            .testTag(Screen.RECIPES_LIST_BARISTA.route),
    ) {
        RecipesTopBar(title = stringResource(R.string.bottomBar_recipesTitle), onBack = { onEvent(RecipesEvent.OnBack) })
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            contentPadding = PaddingValues(NNSpacings.spacing05.value),
            horizontalArrangement = Arrangement.spacedBy(NNSpacings.spacing03.value),
            verticalArrangement = Arrangement.spacedBy(NNSpacings.spacing03.value),
        ) {
            // baristaRecipePopup is a string resource id set after a successful add or remove. It
            // is cleared when the next Barista operation starts or on OnResetState.
            state.baristaRecipePopup?.let { popup ->
                item(span = { GridItemSpan(maxLineSpan) }) {
                    NNBanner(
                        modifier = Modifier.fillMaxWidth(),
                        type = NNBannerType.Success,
                        positioning = NNBannerPositioning.INLINE,
                        title = stringResource(popup),
                    )
                }
            }
            // Header items span maxLineSpan, so they fill a whole row instead of one of the two
            // cells.
            item(span = { GridItemSpan(maxLineSpan) }) {
                Column {
                    NNText(text = stringResource(R.string.recipes_barista_stored_title), style = NNStyles.heading2XLBold)
                    NNText(
                        text = stringResource(R.string.recipes_barista_stored_count_title, saved.size, BARISTA_MEMORY),
                        style = NNStyles.textMDRegular,
                    )
                    // The no-stored text is added under the count only when the machine holds
                    // nothing; the count line is shown either way.
                    if (saved.isEmpty()) NNText(text = stringResource(R.string.recipes_barista_noStored_title))
                }
            }
            // Passing saved as both arguments marks every card in this section as stored; the
            // second argument is also what the add guard counts.
            recipeCards(saved, saved, onEvent)
            item(span = { GridItemSpan(maxLineSpan) }) {
                Column {
                    NNText(text = stringResource(R.string.recipes_barista_available_title), style = NNStyles.heading2XLBold)
                    NNText(text = stringResource(R.string.recipes_barista_list_description), style = NNStyles.textMDRegular)
                }
            }
            // The same card builder, checked against saved, so these cards show as not stored and
            // their add checks how full the machine is.
            recipeCards(notSaved, saved, onEvent)
        }
    }
}

/**
 * Emits one grid cell per recipe. saved decides each card's stored flag and whether add is
 * allowed, and the lambdas capture the list as it was at composition.
 */
private fun androidx.compose.foundation.lazy.grid.LazyGridScope.recipeCards(
    recipes: List<Recipe>,
    saved: List<Recipe>,
    onEvent: (RecipesEvent) -> Unit,
) {
    // Example: with 13 saved, add on any card sends OnShowBaristaMemoryFullDialog; with 12 saved
    // it sends OnAddBaristaRecipe, and the view model writes into slot 12.
    items(recipes) { recipe ->
        NNRecipeCard(
            info = recipe.cardInfo(isSavedInMachine = recipe in saved),
            onClickAction = { onEvent(RecipesEvent.OnClickRecipeForInfo(recipe)) },
            showActionButton = true,
            // A full machine takes no more recipes: the memory dialog tells the user to remove one.
            onAdd = {
                onEvent(
                    if (saved.size == BARISTA_MEMORY) RecipesEvent.OnShowBaristaMemoryFullDialog
                    else RecipesEvent.OnAddBaristaRecipe(recipe)
                )
            },
            onRemove = { onEvent(RecipesEvent.OnRemoveBaristaRecipe(recipe)) },
        )
    }
}

/** Shown when a recipe is added to a machine that holds [BARISTA_MEMORY] recipes already. */
@Composable
internal fun BaristaMemoryFullDialog(state: RecipesState, onEvent: (RecipesEvent) -> Unit) {
    // Returns before composing anything while the flag is false. Dismiss and OK both send
    // OnCloseBaristaMemoryDialog, which lowers the flag.
    if (!state.showMemoryFullDialog) return
    NNDialog(
        title = stringResource(R.string.recipes_barista_memory_dialog_title),
        description = stringResource(R.string.recipes_barista_memory_dialog_description),
        onDismissRequest = { onEvent(RecipesEvent.OnCloseBaristaMemoryDialog) },
        primaryCTA = PrimaryCTABundle(
            text = stringResource(R.string.common_ok),
            onClickAction = { onEvent(RecipesEvent.OnCloseBaristaMemoryDialog) },
        ),
    )
}
