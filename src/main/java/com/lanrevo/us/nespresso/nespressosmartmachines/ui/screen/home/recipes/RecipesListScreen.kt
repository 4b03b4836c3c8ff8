/*
 * Shows the selected machine's recipes as a two-column grid, choosing one of four bodies from
 * state: an error banner with try again, a spinner while the list is null, an empty message, or
 * the grid. Entering composition asks the view model to load and logs the screen, and the error
 * and empty outcomes each log their own screen view. The file also holds the helpers the other
 * recipe screens share: the grid, the top bar, and the mapping from Recipe to RecipeCardInfo.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.recipes

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import coil.compose.rememberAsyncImagePainter
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.IconButton
import com.lanrevo.nespresso.component.IconButtonType
import com.lanrevo.nespresso.component.NNBanner
import com.lanrevo.nespresso.component.NNBannerPositioning
import com.lanrevo.nespresso.component.NNBannerType
import com.lanrevo.nespresso.component.NNIconButton
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.model.recipes.Recipe
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNCircularProgressIndicator
import com.lanrevo.nespresso.util.NNCircularProgressIndicatorSize
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNLostConnectivityAlert
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNRecipeCard
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.RecipeCardInfo

/**
 * The recipes of the selected machine, from the server, as a grid of cards; a card opens the
 * recipe's details. A failed load shows an error banner with try again.
 */
@Composable
fun RecipesListScreen(
    state: RecipesState,
    onEvent: (RecipesEvent) -> Unit,
) {
    // OnStartLoadingTimer makes the view model call loadRecipes. That call does nothing in a
    // Barista session or with no selected machine.
    LaunchedEffect(Unit) {
        onEvent(RecipesEvent.OnStartLoadingTimer)
        onEvent(RecipesEvent.OnTrackRecipesListScreenEvent)
    }
    // Keyed on the error flag and on emptiness rather than the list, so a changed non-empty list
    // logs nothing. The error case wins if both hold.
    LaunchedEffect(state.recipesError, state.recipesList?.isEmpty()) {
        when {
            state.recipesError -> onEvent(RecipesEvent.OnTrackRecipesListErrorScreen)
            state.recipesList?.isEmpty() == true -> onEvent(RecipesEvent.OnTrackRecipesListEmptyScreen)
        }
    }
    // Raised by loadRecipes when the network is down at request time. Dismissing only lowers the
    // flag; the request was launched anyway.
    if (state.showLostConnectivityAlert) {
        NNLostConnectivityAlert(onDismiss = { onEvent(RecipesEvent.OnLostConnectivityAlertDismiss) })
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value)
            .testTag(Screen.RECIPES.route),
    ) {
        // The back arrow appears only when the list was reached by picking a machine type.
        // Otherwise onBack is null and the bar gets no navigation icon.
        RecipesTopBar(
            title = stringResource(R.string.bottomBar_recipesTitle),
            onBack = if (state.isRecipesFromMachineSelection) ({ onEvent(RecipesEvent.OnBack) }) else null,
        )
        val recipes = state.recipesList
        // The error branch comes first: a failed load leaves recipesList null, which would
        // otherwise show the spinner with no way to retry.
        when {
            state.recipesError -> Column(Modifier.padding(NNSpacings.spacing05.value)) {
                NNBanner(
                    modifier = Modifier.fillMaxWidth(),
                    type = NNBannerType.Alert,
                    positioning = NNBannerPositioning.INLINE,
                    title = stringResource(R.string.recipes_list_error_banner_title),
                    annotatedText = stringResource(R.string.recipes_list_error_banner_description),
                )
                Spacer(Modifier.height(NNSpacings.spacing05.value))
                NNTextButton(
                    text = stringResource(R.string.common_tryAgain),
                    modifier = Modifier.fillMaxWidth(),
                    onClick = { onEvent(RecipesEvent.OnTryAgainRecipes) },
                )
            }

            // Null means not loaded yet. OnRecipesForMachineType resets it to null, and the view
            // model keeps an earlier list only while a reload is still in progress.
            recipes == null -> Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                NNCircularProgressIndicator(size = NNCircularProgressIndicatorSize.LARGE, color = NNColors.foregroundDefault)
            }

            // An empty list is a finished load with no recipes, kept apart from null so it shows a
            // message instead of the spinner.
            recipes.isEmpty() -> Column(Modifier.padding(NNSpacings.spacing05.value)) {
                NNText(text = stringResource(R.string.recipes_list_noRecipes_title), style = NNStyles.heading2XLBold)
                Spacer(Modifier.height(NNSpacings.spacing03.value))
                NNText(text = stringResource(R.string.recipes_list_noRecipes_description))
            }

            else -> RecipesGrid(recipes) { onEvent(RecipesEvent.OnClickRecipeForInfo(it)) }
        }
    }
}

/** Two columns of recipe cards; [header] spans both columns above them. */
@Composable
internal fun RecipesGrid(
    recipes: List<Recipe>,
    header: (@Composable () -> Unit)? = null,
    onClick: (Recipe) -> Unit,
) {
    // contentPadding and spacing match the Barista list grid, so both recipe grids lay out the
    // same way.
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        contentPadding = PaddingValues(NNSpacings.spacing05.value),
        horizontalArrangement = Arrangement.spacedBy(NNSpacings.spacing03.value),
        verticalArrangement = Arrangement.spacedBy(NNSpacings.spacing03.value),
    ) {
        // The header, when given, is one full-width item ahead of the cards; without it the grid
        // starts with the first recipe.
        header?.let { item(span = { androidx.compose.foundation.lazy.grid.GridItemSpan(maxLineSpan) }) { it() } }
        // cardInfo is called without isSavedInMachine, so these cards carry no stored state, and a
        // tap hands the recipe itself to onClick.
        items(recipes) { recipe ->
            NNRecipeCard(info = recipe.cardInfo(), onClickAction = { onClick(recipe) })
        }
    }
}

/** The top bar of the recipes screens, with a back arrow when [onBack] is given. */
@Composable
internal fun RecipesTopBar(title: String, onBack: (() -> Unit)?) {
    // With onBack null, navigationIcon is null too, so the bar is given no icon content at all.
    NNTopAppBar(
        title = title,
        navigationIcon = onBack?.let { back ->
            {
                NNIconButton(
                    type = IconButtonType.GHOST,
                    icon = IconButton.ARROW_BACK,
                    contentDescription = "back",
                    onClick = back,
                )
            }
        },
    )
}

/** What a recipe card shows: the recipe's image (a placeholder without one), name, time and temperature. */
@Composable
internal fun Recipe.cardInfo(isSavedInMachine: Boolean? = null): RecipeCardInfo {
    // Only the primary image is used; a recipe with media but no primary image gets the
    // placeholder.
    val image = media?.primaryImage
    // preparationTimeSeconds is widened to Long and temperature is passed by its name; both stay
    // null when absent. isSavedInMachine passes through unchanged, null by default.
    return RecipeCardInfo(
        painter = if (image == null) painterResource(R.drawable.recipe_card_placeholder) else null,
        asyncImagePainter = image?.let { rememberAsyncImagePainter(it) },
        title = name,
        duration = preparationTimeSeconds?.toLong(),
        temperature = temperature?.name,
        isSavedInMachine = isSavedInMachine,
    )
}
