/*
 * Defines the four states a barista recipe flush and update can be in; being sealed, a when over
 * them can be exhaustive without an else branch.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.recipe

sealed class FlushAndUpdateBaristaRecipesState {
    data object Idle : FlushAndUpdateBaristaRecipesState()
    data object Loading : FlushAndUpdateBaristaRecipesState()
    data object Error: FlushAndUpdateBaristaRecipesState()
    data object Success : FlushAndUpdateBaristaRecipesState()
}
