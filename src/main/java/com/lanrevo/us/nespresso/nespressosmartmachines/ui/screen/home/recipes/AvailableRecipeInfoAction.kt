/*
 * Turns an info tap on an available recipe into a no-argument callback; invoking it sends
 * OnClickRecipeForInfo with the captured recipe through function.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.recipes

import com.lanrevo.nespresso.model.recipes.Recipe

private class AvailableRecipeInfoAction(
    private val function: (RecipesEvent) -> Unit,
    private val recipe: Recipe
) : () -> Unit {
    fun dispatchRecipeInfoClick() {
        function(RecipesEvent.OnClickRecipeForInfo(recipe))
    }

    override fun invoke() {
        dispatchRecipeInfoClick()
    }
}
