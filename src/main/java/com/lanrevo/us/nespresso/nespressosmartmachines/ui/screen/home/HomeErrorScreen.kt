/*
 * Resolves the title and description from state.errorState and passes them, with its two actions,
 * to HomeErrorContent, which reports the chosen action through onEvent. Each time the screen
 * enters composition, it is tracked as the no-connection screen.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringResource

/**
 * The generic home error: what the error state says, then try again or customer support.
 */
@Composable
fun HomeErrorScreen(
    state: HomeState,
    onEvent: (HomeEvent) -> Unit,
) {
    LaunchedEffect(Unit) {
        onEvent(HomeEvent.OnTrackNoMachineConnectionScreenEvent)
    }
    HomeErrorContent(
        title = stringResource(state.errorState.title),
        description = stringResource(state.errorState.description),
        primaryAction = state.errorState.primaryAction,
        secondaryAction = state.errorState.secondaryAction,
        onEvent = onEvent,
    )
}
