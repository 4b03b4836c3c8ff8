/*
 * Renders the machine pairing screen and drives the pairing flow through events. On first
 * composition it asks the caller to start pairing and to log two tracking events. It then reacts
 * to each new PairingState by emitting completion, failure or machine-created events, or by
 * showing an error dialog. MachinePairingScreen holds this event logic, while
 * MachinePairingComponent only draws the app bar, texts and spinner from the same state. Every
 * side effect leaves through the single onEvent callback, so the caller decides what each event
 * does.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.machinepairing

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview

import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.TopBarTitleType
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNCircularProgressIndicator
import com.lanrevo.nespresso.util.NNCircularProgressIndicatorSize
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.getMachineName
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.getMachineType
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AnalyticsUtils
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

@Composable
fun MachinePairingScreen(
  state: PairingState,
  machineType: String?,
  onEvent: (PairingEvent) -> Unit
) {
  // A null machineType falls back to the generic string resource. Any other value, even an empty
  // string, is mapped through getMachineType and then getMachineName.
  val machineTypeName = if (machineType != null) {
    stringResource(machineType.getMachineType().getMachineName())
  } else {
    stringResource(R.string.machine_vertuo_Generic)
  }

  /** Start pairing */
  LaunchedEffect(Unit) {
    onEvent(PairingEvent.OnPairing(machineType))
  }

  /** Tracking */
  LaunchedEffect(Unit) {
    onEvent(PairingEvent.OnTrackPairingScreenEvent)
  }
  LaunchedEffect(Unit) {
    onEvent(PairingEvent.OnTrackOnboardingPairingFunnelEvent(machineType))
  }

  Box(
    modifier = Modifier.fillMaxSize(),
    contentAlignment = Alignment.TopStart
  ) {
    MachinePairingComponent(
      state,
      machineTypeName
    )
    // Only the first matching branch runs, so connected wins over any failure status, and a
    // creation error is checked before baristaMachineCreated. A branch's effect fires when that
    // branch enters composition. It does not fire again while the state stays in that branch, but
    // it fires anew if the branch is left and later re-entered.
    when {
      /** If connected, report pairing completed */
      state.connected -> {
        LaunchedEffect(Unit) {
          // state.machineTypeProvider is read at the moment the effect starts, not kept up to date
          // afterwards.
          onEvent(
            PairingEvent.OnPairingCompleted(
              machineType,
              state.machineTypeProvider
            )
          )
        }
      }

      /** Pairing failed, report failure */
      state.pairingStatus == PairingStatus.AlreadyPaired ||
          state.pairingStatus == PairingStatus.Cancelled ||
          state.pairingStatus == PairingStatus.NotReadableSN -> {
        LaunchedEffect(Unit) {
          onEvent(
            PairingEvent.OnPairingFailure
          )
        }
      }

      /** If barista machine creation failed, show dialog */
      state.createdBaristaMachineError != null -> ShowMachineBaristaNoServiceErrorDialog(state, onEvent)

      /** If barista machine created, send event */
      state.baristaMachineCreated -> {
        LaunchedEffect(Unit) {
          // The machine id and name are taken from state.machineWithOrigin when the effect starts.
          // Either may be null if machineWithOrigin is null.
          onEvent(
            PairingEvent.OnBaristaMachineCreated(
              state.machineName,
              AnalyticsUtils.extractLastPartMachineId(state.machineWithOrigin?.id),
              state.machineWithOrigin?.name
            )
          )
        }
      }
    }
  }
}

@Preview(showBackground = true)
@Composable
fun MachinePairingScreenPreview() {
  // Passes an empty string rather than null, so the preview goes through the getMachineType
  // branch.
  MachinePairingScreen(PairingState(), "") {}
}

@Composable
fun MachinePairingComponent(
  state: PairingState,
  machineName: String
) {
  BackHandler(enabled = false) {}
  SetStatusBarColor(darkIcons = true)

  // The route string doubles as the test tag, so UI tests can find this screen by its navigation
  // route.
  Box(
    modifier = Modifier
      .testTag(Screen.MACHINE_PAIRING.route)
      .fillMaxSize()
      .background(NNColors.backgroundSubtle.value),
    contentAlignment = Alignment.TopStart,
  ) {
    Column(
      modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars)
    ) {
      // The app bar title comes from machineTypeProvider, not from the machineName parameter,
      // which appears only in the heading below.
      NNTopAppBar(
        title = stringResource(state.machineTypeProvider.getGenericMachineTypeNameRes()),
        titleType = TopBarTitleType.DEFAULT
      )
      Column(
        modifier = Modifier
          .fillMaxWidth()
          .padding(NNSpacings.spacing05.value, NNSpacings.spacing07.value),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
      ) {
        Image(
          painter = painterResource(id = R.drawable.ic_logotypes_nespresso_nespresso_monogram_dark),
          contentDescription = "",
          modifier = Modifier.size(NNSpacings.spacing09.value)
        )
        Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))
        // The name is appended directly to the resource text with no separator, so any spacing
        // must already be in the string resource.
        NNText(
          text = stringResource(R.string.addAppliance_pair_title) + machineName,
          style = NNStyles.heading2XLBold
        )
        Spacer(modifier = Modifier.height(NNSpacings.spacing03.value))
        NNText(
          text = stringResource(R.string.addAppliance_pair_description),
          style = NNStyles.textMDRegular
        )
        Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))
        // The spinner shows only while isPairing is true. Nothing takes its place otherwise, so
        // the column simply ends after the description.
        if (state.isPairing) {
          NNCircularProgressIndicator(
            size = NNCircularProgressIndicatorSize.LARGE,
            color = NNColors.foregroundDefault
          )
        }
      }
    }
  }
}

@Composable
fun ShowMachineBaristaNoServiceErrorDialog(
  state: PairingState,
  onEvent: (PairingEvent) -> Unit
) {
  // The services-screen tracking event is handed to the dialog as a value instead of being sent
  // from here.
  MachineBaristaNoServiceErrorDialog(
    state = state,
    onEvent = onEvent,
    onTrackEvent = PairingEvent.OnTrackPairingNespressoServicesScreenEvent
  )
}
