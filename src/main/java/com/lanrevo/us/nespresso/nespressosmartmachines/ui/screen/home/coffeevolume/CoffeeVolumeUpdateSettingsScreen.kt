/*
 * Shows progress while the machine takes a saved cup volume, and reports the outcome to the view
 * model. On entry it tracks the screen and sends OnKeepAlive. An effect keyed on
 * getCupCustomizationStatus, which the view model's status polling sets, sends
 * OnGetCupCustomizationSuccess on Success. On Error it sends OnCoffeeTempAndVolumeFailure,
 * carrying a something-wrong failure built here with try-again and customer-care buttons.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNCircularProgressIndicator
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

/** The machine takes the new cup volume: saved, or the failure. */
@Composable
fun CoffeeVolumeUpdateSettingsScreen(
    state: CoffeeVolumeState,
    onEvent: (CoffeeVolumeEvent) -> Unit,
) {
    // The empty handler swallows back presses, so the user cannot leave while the request is being
    // followed.
    BackHandler {}
    // The failure is built during composition because stringResource cannot be called inside the
    // effect. Its type MACHINE_NOT_READY makes a later OnFailureTryAgain set
    // retrySaveSettingsMachine. Its tracking type SOMETHING_WRONG makes the failure screen track
    // the something-wrong screen.
    val failure = Failure(
        title = stringResource(R.string.cupCustomization_error_somethingWrong_title),
        description = stringResource(R.string.cupCustomization_error_somethingWrong_description),
        type = FailureType.MACHINE_NOT_READY,
        checklist = listOf(FailureTip.CUSTOMER_SUPPORT),
        failureTrackingType = FailureTracking.SOMETHING_WRONG,
        failureTrackingPage = Screen.CUP_SIZE_UPDATING.route,
    )
    // These are resolved here for the same reason: the effect below only reads plain strings.
    val tryAgain = stringResource(R.string.common_tryAgain)
    val customerCare = stringResource(R.string.common_contactCustomerCare)
    LaunchedEffect(Unit) {
        onEvent(CoffeeVolumeEvent.OnTrackUpdatingMachineSettingsScreenEvent)
        // The view model starts keep-alive for the selected machine's id, and it skips this when
        // no machine is selected.
        onEvent(CoffeeVolumeEvent.OnKeepAlive)
    }
    // The effect restarts on each status change. Idle and Loading do nothing, so only the end of
    // the view model's polling leads anywhere.
    LaunchedEffect(state.getCupCustomizationStatus) {
        when (state.getCupCustomizationStatus) {
            GetCupCustomizationStatus.Success -> onEvent(CoffeeVolumeEvent.OnGetCupCustomizationSuccess)
            // primaryFailureAction is not passed, so the event's default action for that parameter
            // applies to the try-again button.
            GetCupCustomizationStatus.Error -> onEvent(
                CoffeeVolumeEvent.OnCoffeeTempAndVolumeFailure(
                    failure = failure,
                    primaryCTAText = tryAgain,
                    secondaryCTAText = customerCare,
                    secondaryFailureAction = FailureAction.CUSTOMER_SUPPORT,
                )
            )
            else -> Unit
        }
    }
    SetStatusBarColor(true)

    // The spinner and title are centered on the screen and tagged with the updating route for UI
    // tests.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value)
            .padding(NNSpacings.spacing05.value)
            .testTag(Screen.CUP_SIZE_UPDATING.route),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        NNCircularProgressIndicator()
        Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
        NNText(text = stringResource(R.string.cupCustomization_updating_title), style = NNStyles.heading2XLBold, textAlign = TextAlign.Center)
    }
}
