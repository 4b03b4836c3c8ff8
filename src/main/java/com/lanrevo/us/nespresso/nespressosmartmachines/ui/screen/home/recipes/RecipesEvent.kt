/*
 * Closed set of actions for the recipes screen: singletons carry no data, and data classes carry
 * the recipe, machine type or flag they need. Because the type is sealed, a `when` over it can be
 * checked for exhaustiveness.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.recipes

import com.lanrevo.nespresso.model.recipes.Recipe
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.MachineType

sealed class RecipesEvent {
    /**
     * machineType is a raw String here, unlike the MachineType that OnUnPairMachineReconnect
     * carries.
     */
    data class OnRecipesForMachineType(val machineType: String) : RecipesEvent()

    /**
     * Both fields are nullable, so any handler must cope with either one being missing.
     */
    data class OnUnPairMachineReconnect(val flowType: String?, val machineType: MachineType?) :
        RecipesEvent()

    data object OnUnPairMachineCancel : RecipesEvent()
    data object OnResetState : RecipesEvent()
    data object OnStartLoadingTimer : RecipesEvent()
    data object OnTryAgainBarista : RecipesEvent()

    /**
     * The recipe is nullable for add and remove, whereas OnClickRecipeForInfo requires one.
     */
    data class OnAddBaristaRecipe(val recipe: Recipe?) : RecipesEvent()
    data class OnRemoveBaristaRecipe(val recipe: Recipe?) : RecipesEvent()
    data object OnShowBaristaMemoryFullDialog : RecipesEvent()
    data object OnCloseBaristaMemoryDialog : RecipesEvent()

    data class OnClickRecipeForInfo(val recipe: Recipe) : RecipesEvent()
    data object OnBack : RecipesEvent()
    data object OnInitBaristaRecipes : RecipesEvent()
    data object OnShowBaristaErrorScreen : RecipesEvent()
    /**
     * Among the tracking events, only this one carries a payload.
     */
    data class OnTrackRecipeInfoScreenEvent(val isBarista: Boolean) : RecipesEvent()
    data object OnLostConnectivityAlertDismiss : RecipesEvent()
    data object OnTryAgainRecipes : RecipesEvent()
    data object OnCloseError : RecipesEvent()
    data object OnNavigateToRecipesList : RecipesEvent()
    data object OnTrackRecipesListScreenEvent : RecipesEvent()
    data object OnTrackRecipesListEmptyScreen : RecipesEvent()
    data object OnTrackRecipesListErrorScreen : RecipesEvent()
    data object OnTrackRecipesErrorEvent : RecipesEvent()
    data object OnTrackBaristaRecipesListScreenEvent : RecipesEvent()
}
