/*
 * Holds, as one immutable value, what the recipes screen shows: the selected machine and its
 * recipes, Barista recipes split into saved and not saved, flags for dialogs and alerts, and
 * Barista scanning, pairing, error and retry state. As a data class it gets equality and copy, so
 * a changed state can be built from the previous one.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.recipes

import com.lanrevo.nespresso.model.recipes.Recipe
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.UserMachine
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.PairingStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.ScanningStatus

/**
 * Every property has a default, so RecipesState() starts with no machine, no recipe lists, no
 * dialogs shown, and Idle scanning and pairing. In the nullable recipe lists, null is a separate
 * value from an empty list.
 */
data class RecipesState(
    val machinesTypes: ArrayList<String> = arrayListOf(),
    val selectedMachine: UserMachine? = null,
    val isRecipesFromMachineSelection: Boolean = false,
    val recipesList: List<Recipe>? = null,
    val recipesError: Boolean = false,
    val showLoadingDialog: Boolean = false,
    val showLostConnectivityAlert: Boolean = false,
    val selectedRecipe: Recipe? = null,
    val isBaristaType: Boolean? = false,
    val allBaristaRecipes: List<Recipe>? = null,
    val isRecipeFromBarista: Boolean = false,
    val baristaRecipesSaved: List<Recipe>? = null,
    val baristaRecipesNotSaved: List<Recipe>? = null,
    val showMemoryFullDialog: Boolean = false,
    val baristaRecipePopup: Int? = null,
    val baristaScanningStatus: ScanningStatus = ScanningStatus.Idle,
    val baristaPairingStatus: PairingStatus = PairingStatus.Idle,
    val shouldShowPairMachineDialog: Boolean = false,
    val errorState: ErrorState? = null,
    val retryOperation: RetryOperationState? = null,
    val isBaristaReconnecting: Boolean = false
)
