/*
 * Identifies the failed operation to repeat: loading the recipes again, or adding or removing the
 * one recipe each case carries.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.recipes

import com.lanrevo.nespresso.model.recipes.Recipe

/**
 * The Barista operation that failed, run again when the user taps try again on the error screen.
 */
sealed class RetryOperationState {
    data object LoadRecipes : RetryOperationState()
    data class AddRecipe(val recipe: Recipe) : RetryOperationState()
    data class RemoveRecipe(val recipe: Recipe) : RetryOperationState()
}
