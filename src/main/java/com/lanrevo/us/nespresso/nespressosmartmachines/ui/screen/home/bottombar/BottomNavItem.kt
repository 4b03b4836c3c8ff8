/*
 * Ties each bottom-bar tab to the navigation route it opens, a label resource and an icon.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.bottombar

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.lanrevo.nespresso.atom.NNIconImage
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen

/**
 * The tabs of the bottom bar, in their on-screen order; each opens [screenRoute].
 */
enum class BottomNavItem(
    val screenRoute: String,
    @StringRes private val titleRes: Int,
    private val image: NNIconImage,
) {
    Home(Screen.HOME.route, R.string.bottomBar_machinesTitle, NNIconImages.iconMachineMachineTechnologyVl24),
    Recipes(Screen.RECIPES_MACHINE_SELECTION.route, R.string.bottomBar_recipesTitle, NNIconImages.iconRecipeRecipe24),
    Support(Screen.SUPPORT.route, R.string.bottomBar_supportTitle, NNIconImages.iconSymbolFaq24),
    Profile(Screen.ACCOUNT.route, R.string.bottomBar_accountTitle, NNIconImages.iconSymbolUserMyInformation32);

    @Composable
    fun icon(): NNIconImage = image

    /**
     * Composable so that the label is read from the current composition's resources and follows a
     * language change on recomposition.
     */
    @Composable
    fun title(): String = stringResource(titleRes)
}
