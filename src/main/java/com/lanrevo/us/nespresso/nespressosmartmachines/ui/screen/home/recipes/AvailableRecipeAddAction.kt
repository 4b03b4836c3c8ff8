/*
 * Turns a recipe-add tap into a no-argument callback that sends one RecipesEvent through function,
 * chosen by the size of recipes.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.recipes

import com.lanrevo.nespresso.model.recipes.Recipe

private class AvailableRecipeAddAction(
    private val recipes: List<Recipe>,
    private val function: (RecipesEvent) -> Unit,
    private val recipe: Recipe
) : () -> Unit {
    /**
     * With 12 recipes it sends OnAddBaristaRecipe(recipe); with 13 it sends the memory-full dialog
     * event instead.
     */
    fun dispatchAddOrMemoryFull() {
        // The barista memory counts as full once it holds 13 recipes
        if (recipes.size == 13) {
            function(RecipesEvent.OnShowBaristaMemoryFullDialog)
        } else {
            function(RecipesEvent.OnAddBaristaRecipe(recipe))
        }
    }

    override fun invoke() {
        dispatchAddOrMemoryFull()
    }
}
