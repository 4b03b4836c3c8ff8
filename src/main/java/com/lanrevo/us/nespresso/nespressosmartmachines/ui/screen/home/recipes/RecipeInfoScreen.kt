/*
 * Renders state.selectedRecipe as a scrolling detail page. An add or remove button appears only
 * when the recipe was opened from the Barista list. Tracking fires once per selected recipe, and a
 * non-null errorState sends OnShowBaristaErrorScreen just as the Barista list does. Description
 * and step texts are converted from HTML to annotated strings. The memory-full dialog is composed
 * after the page column, so it draws over it.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.recipes

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNLoaderDialog
import com.lanrevo.us.nespresso.nespressosmartmachines.util.RecipeUtils.toHtmlAnnotatedString

/**
 * A recipe's details: image, name, description, ingredients and steps. A Barista recipe can be
 * stored on the machine or removed from it here.
 */
@Composable
fun RecipeInfoScreen(
    state: RecipesState,
    onEvent: (RecipesEvent) -> Unit,
) {
    val recipe = state.selectedRecipe
    // Keyed on the recipe, so opening another recipe logs a new screen view; the view model builds
    // the screen name from selectedRecipe, not from this argument.
    LaunchedEffect(recipe) {
        onEvent(RecipesEvent.OnTrackRecipeInfoScreenEvent(state.isRecipeFromBarista))
    }
    // Keyed on errorState so a failed add or remove started from this page is reported, not only
    // failures from the list screen.
    LaunchedEffect(state.errorState) {
        if (state.errorState != null) onEvent(RecipesEvent.OnShowBaristaErrorScreen)
    }
    // The loader is limited to Barista recipes because showLoadingDialog is also raised by the
    // server recipe load.
    if (state.showLoadingDialog && state.isRecipeFromBarista) NNLoaderDialog()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundDefault.value)
            .testTag(Screen.RECIPES_INFO.route),
    ) {
        // The top bar is drawn even with no recipe, with an empty title, so back still works.
        RecipesTopBar(title = recipe?.name.orEmpty(), onBack = { onEvent(RecipesEvent.OnBack) })
        // return@Column ends only the column's content, so the page keeps just the top bar and the
        // dialog below is still composed.
        if (recipe == null) return@Column
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(NNSpacings.spacing05.value),
        ) {
            // cardInfo sets exactly one painter: the placeholder when there is no primary image,
            // otherwise the async one. The elvis picks whichever is set.
            val card = recipe.cardInfo()
            (card.painter ?: card.asyncImagePainter)?.let {
                Image(
                    painter = it,
                    contentDescription = recipe.name,
                    modifier = Modifier.fillMaxWidth().aspectRatio(1f),
                    contentScale = ContentScale.Crop,
                )
            }
            Spacer(Modifier.height(NNSpacings.spacing05.value))
            NNText(text = recipe.name, style = NNStyles.heading2XLBold)
            // A null description drops both the text and its spacer.
            recipe.description?.let {
                Spacer(Modifier.height(NNSpacings.spacing03.value))
                NNText(text = it.toHtmlAnnotatedString(), style = NNStyles.textMDRegular)
            }
            // isRecipeFromBarista was fixed when the recipe was opened, from whether a Barista
            // operation had already run in this view model.
            if (state.isRecipeFromBarista) {
                Spacer(Modifier.height(NNSpacings.spacing05.value))
                // Stored is decided by list membership, which relies on Recipe equality with the
                // entries read from the machine.
                val saved = state.baristaRecipesSaved.orEmpty().contains(recipe)
                NNTextButton(
                    text = stringResource(if (saved) R.string.common_remove else R.string.common_add),
                    modifier = Modifier.fillMaxWidth(),
                    type = if (saved) NNButtonType.OUTLINE else NNButtonType.SECONDARY,
                    onClick = {
                        when {
                            saved -> onEvent(RecipesEvent.OnRemoveBaristaRecipe(recipe))
                            // Example: with 13 stored recipes, add opens the memory-full dialog
                            // instead of sending a write; with 12 it adds.
                            state.baristaRecipesSaved.orEmpty().size >= BARISTA_MEMORY -> onEvent(RecipesEvent.OnShowBaristaMemoryFullDialog)
                            else -> onEvent(RecipesEvent.OnAddBaristaRecipe(recipe))
                        }
                    },
                )
            }
            // A null or empty ingredient list hides the whole section, heading included.
            recipe.ingredientDescriptions?.takeIf { it.isNotEmpty() }?.let { ingredients ->
                Spacer(Modifier.height(NNSpacings.spacing07.value))
                NNText(text = stringResource(R.string.recipes_info_ingredients), style = NNStyles.headingMDBold)
                ingredients.forEach {
                    Spacer(Modifier.height(NNSpacings.spacing02.value))
                    NNText(text = it)
                }
            }
            // Steps are numbered from 1 by their index. A step with no description still gets its
            // heading.
            recipe.steps.orEmpty().forEachIndexed { index, step ->
                Spacer(Modifier.height(NNSpacings.spacing05.value))
                NNText(text = stringResource(R.string.recipes_info_step, index + 1), style = NNStyles.headingMDBold)
                step.description?.let { NNText(text = it.toHtmlAnnotatedString()) }
            }
            Spacer(Modifier.height(NNSpacings.spacing07.value))
            NNText(text = stringResource(R.string.recipes_info_thatsIt_title), style = NNStyles.headingMDBold)
            NNText(text = stringResource(R.string.recipes_info_thatsIt_description))
        }
    }
    // Composed outside the Column, so it still shows when the body returned early for a null
    // recipe.
    BaristaMemoryFullDialog(state, onEvent)
}
