/*
 * Outcomes of deleting a machine recipe: Success holds a nullable Boolean, Error holds a nullable
 * name, and Loading and Idle carry no data.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.recipe.barista

sealed class DeleteBaristaRecipeUseCaseState {
    data class Success(val value: Boolean?) : DeleteBaristaRecipeUseCaseState()
    data class Error(val errorResponse: String?) : DeleteBaristaRecipeUseCaseState()
    data object Loading : DeleteBaristaRecipeUseCaseState()
    data object Idle : DeleteBaristaRecipeUseCaseState()
}
