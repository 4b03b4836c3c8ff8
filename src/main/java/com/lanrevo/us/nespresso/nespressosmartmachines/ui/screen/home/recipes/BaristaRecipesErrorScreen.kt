/*
 * Renders the full-page error for a failed Barista operation from RecipesState and sends every
 * user action back as a RecipesEvent. The heading and body come from the ErrorState entry's string
 * resources, followed by two fixed tips. Close, system back and try again all go through onEvent,
 * so the view model decides what happens next. The screen keeps no state of its own.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.recipes

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.IconButton
import com.lanrevo.nespresso.component.IconButtonType
import com.lanrevo.nespresso.component.NNIconButton
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNListItem

/**
 * A Barista operation failed: what went wrong, what to check, and try again (the operation runs
 * again) or close.
 */
@Composable
fun BaristaRecipesErrorScreen(
    state: RecipesState,
    onEvent: (RecipesEvent) -> Unit,
) {
    // errorState becomes null once OnCloseError or OnTryAgainBarista clears it. The fallback keeps
    // the text resolvable while this screen is still composed.
    val error = state.errorState ?: ErrorState.SOMETHING_WENT_WRONG
    // Keyed on Unit, so the tracking event fires once when the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) { onEvent(RecipesEvent.OnTrackRecipesErrorEvent) }
    // System back behaves like the close button: the view model clears both errorState and
    // retryOperation.
    BackHandler { onEvent(RecipesEvent.OnCloseError) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value)
            .testTag(Screen.RECIPES_BARISTA_ERROR.route),
    ) {
        // The bar has only a close action and no navigation arrow, so leaving always goes through
        // OnCloseError.
        NNTopAppBar(
            actions = {
                NNIconButton(
                    type = IconButtonType.GHOST,
                    icon = IconButton.CLOSE,
                    contentDescription = "close",
                    onClick = { onEvent(RecipesEvent.OnCloseError) },
                )
            },
        )
        // weight(1f) gives this column the height left over, which pins the try again button to
        // the bottom of the page.
        Column(modifier = Modifier.weight(1f).padding(NNSpacings.spacing05.value)) {
            NNText(text = stringResource(error.title), style = NNStyles.heading2XLBold)
            Spacer(Modifier.height(NNSpacings.spacing03.value))
            NNText(text = stringResource(error.description), style = NNStyles.textMDRegular)
            // Both tips are fixed string resources, each shown as a non-clickable row with the
            // Barista icon whatever the error is.
            listOf(R.string.recipes_barista_error_tips_first, R.string.recipes_barista_error_tips_second).forEach {
                Spacer(Modifier.height(NNSpacings.spacing03.value))
                NNListItem(
                    modifier = Modifier.fillMaxWidth(),
                    leadingIcon = NNIconImages.iconMachineBarista32,
                    text = stringResource(it),
                    clickable = false,
                    onActionClick = {},
                )
            }
        }
        // Try again makes the view model rerun the kept retryOperation, or a fresh read of the
        // machine when none is kept.
        NNTextButton(
            text = stringResource(R.string.common_tryAgain),
            modifier = Modifier.fillMaxWidth().padding(NNSpacings.spacing05.value),
            onClick = { onEvent(RecipesEvent.OnTryAgainBarista) },
        )
    }
}
