/*
 * Turns a remove tap into a no-argument callback; invoking it sends OnRemoveBaristaRecipe with the
 * captured recipe through function, without checking any list.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.recipes

import com.lanrevo.nespresso.model.recipes.Recipe

private class RecipeListRemoveAction(
    private val function: (RecipesEvent) -> Unit,
    private val recipe: Recipe
) : () -> Unit {
    fun dispatchRemoveBaristaRecipe() {
        function(RecipesEvent.OnRemoveBaristaRecipe(recipe))
    }

    override fun invoke() {
        dispatchRemoveBaristaRecipe()
    }
}
