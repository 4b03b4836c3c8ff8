/*
 * Models the states of a barista recipe id lookup: Idle and Loading carry no data and print fixed
 * names, Success holds a nullable id, Error a nullable message.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.recipe.barista

sealed class GetBaristaRecipeIdUseCaseState {
    data object Idle : GetBaristaRecipeIdUseCaseState() { override fun toString(): String = "Idle" }
    data object Loading: GetBaristaRecipeIdUseCaseState() { override fun toString(): String = "Loading" }
    data class Success(val recipeId: String?): GetBaristaRecipeIdUseCaseState()
    data class Error(val errorResponse: String?) : GetBaristaRecipeIdUseCaseState()
}
