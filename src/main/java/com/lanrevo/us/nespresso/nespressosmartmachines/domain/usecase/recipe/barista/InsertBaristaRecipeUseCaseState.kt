/*
 * Models the states of inserting a barista recipe: Idle and Loading carry no data, Success wraps a
 * nullable Boolean, Error a nullable error name.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.recipe.barista

sealed class InsertBaristaRecipeUseCaseState {
    data object Idle: InsertBaristaRecipeUseCaseState() {override fun toString(): String = "Idle"}
    data object Loading: InsertBaristaRecipeUseCaseState() {override fun toString(): String = "Loading"}
    data class Success(val value: Boolean?): InsertBaristaRecipeUseCaseState()
    data class Error(val errorResponse: String?) : InsertBaristaRecipeUseCaseState()
}
