/*
 * Lists the distinct machine types from state.machinesTypes as tappable rows, each sending
 * OnRecipesForMachineType with the type's name. While machines are still loading it shows the
 * loader. Once loading ends with one type or none, it sends OnNavigateToRecipesList instead of
 * waiting for a tap.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.recipes

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNShape
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.MachineType
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.getMachineName
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNListItem
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNLoaderDialog

/**
 * The recipes tab: the user picks one of the machine types they own; with one type or none there
 * is nothing to pick and the list opens at once.
 */
@Composable
fun RecipesMachineSelectionScreen(
    state: RecipesState,
    onEvent: (RecipesEvent) -> Unit,
) {
    // Tying this to selectedMachine stays false once a machine is chosen. Later recipe loads,
    // which raise showLoadingDialog again, then neither show the loader here nor hold back the
    // auto-skip.
    val loading = state.showLoadingDialog && state.selectedMachine == null
    // Keyed on loading and the type count, so the skip is re-checked when either changes. Example:
    // one type when loading ends gives size 1 and the list opens without a tap; two types keep
    // this screen.
    LaunchedEffect(loading, state.machinesTypes.size) {
        if (!loading && state.machinesTypes.size <= 1) onEvent(RecipesEvent.OnNavigateToRecipesList)
    }
    if (loading) NNLoaderDialog()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value)
            .testTag(Screen.RECIPES_MACHINE_SELECTION.route),
    ) {
        // onBack is null, so this screen's top bar never shows a back arrow.
        RecipesTopBar(title = stringResource(R.string.recipes_menu_title), onBack = null)
        Column(
            modifier = Modifier.padding(NNSpacings.spacing05.value),
            verticalArrangement = Arrangement.spacedBy(NNSpacings.spacing03.value),
        ) {
            // Each type string is matched to a MachineType entry by name. With no match,
            // getMachineName is called on null.
            state.machinesTypes.forEach { type ->
                NNListItem(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(MachineType.entries.firstOrNull { it.name == type }.getMachineName()),
                    shape = NNShape.RoundCornerRectangle().value,
                    trailingIcon = NNIconImages.iconSymbolChevronRight24,
                    onActionClick = { onEvent(RecipesEvent.OnRecipesForMachineType(type)) },
                )
            }
        }
    }
}
