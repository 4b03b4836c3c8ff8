/*
 * Draws the care menu for the selected machine from state and turns a tapped row into an event.
 * Most rows send OnOptionClick at once. The water hardness row, on machine types that set it over
 * Bluetooth, first checks the two Bluetooth permissions and then the adapter, and sends a redirect
 * event when either check fails. The first composition and each change of triggerPermissionsUpdate
 * send init and screen tracking again, and a loader dialog covers the screen while state.isLoading
 * is true.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.core.content.ContextCompat
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.IconButton
import com.lanrevo.nespresso.component.IconButtonType
import com.lanrevo.nespresso.component.NNIconButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.isBaristaType
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.isVertuoUpType
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNListItem
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNLoaderDialog
import com.lanrevo.us.nespresso.nespressosmartmachines.util.FLOW
import com.lanrevo.us.nespresso.nespressosmartmachines.util.MachineCareOptionMenu
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor
import com.lanrevo.us.nespresso.nespressosmartmachines.util.getBluetoothAdapter

/**
 * The machine care menu: the care options of the selected machine. Water hardness is set over
 * Bluetooth on the families that keep it on the machine, so it first needs Bluetooth on and its
 * permissions.
 */
@Composable
fun MachineCareScreen(
    triggerPermissionsUpdate: Boolean,
    state: MachineCareState,
    onEvent: (MachineCareEvent) -> Unit,
) {
    // Captured during composition because the click lambda below is not composable and cannot read
    // LocalContext itself.
    val context = LocalContext.current
    // System back sends the same OnBack as the top bar arrow; the view model then stops polling,
    // lowers the in-flow flag and clears the selected option.
    BackHandler { onEvent(MachineCareEvent.OnBack) }
    // Coming back from the permission screens connects again.
    LaunchedEffect(triggerPermissionsUpdate) {
        // OnInit runs first so the in-flow flag is up before tracking; tracking reads state as it
        // is at that moment, possibly before the machine read that OnInit starts has finished.
        onEvent(MachineCareEvent.OnInit)
        onEvent(MachineCareEvent.OnTrackScreenMachineCare)
    }
    SetStatusBarColor(true)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value)
            .windowInsetsPadding(WindowInsets.systemBars)
            .testTag(Screen.MACHINE_CARE.route),
    ) {
        NNTopAppBar(
            navigationIcon = {
                NNIconButton(
                    type = IconButtonType.GHOST,
                    icon = IconButton.ARROW_BACK,
                    contentDescription = "back",
                    onClick = { onEvent(MachineCareEvent.OnBack) },
                )
            },
        )
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(horizontal = NNSpacings.spacing05.value),
            verticalArrangement = Arrangement.Top,
        ) {
            NNText(
                text = stringResource(R.string.machineCare_menu_title),
                style = NNStyles.heading2XLBold,
                modifier = Modifier.fillMaxWidth().padding(vertical = NNSpacings.spacing03.value),
            )
            NNText(
                text = stringResource(R.string.machineCare_menu_description),
                style = NNStyles.textMDRegular,
                color = NNColors.foregroundSubtle,
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))
            // A null option list shows no rows. Rows keep the view model's order, which is the
            // asset's order with unknown menu keys left out, and all rows share one icon.
            state.machineOptions.orEmpty().forEach { option ->
                NNListItem(
                    modifier = Modifier.padding(bottom = NNSpacings.spacing03.value),
                    leadingIcon = NNIconImages.iconMachineMachineCareVl32,
                    trailingIcon = NNIconImages.iconSymbolChevronRight24,
                    text = option.title.orEmpty(),
                    textAlign = TextAlign.Start,
                    shape = RoundedCornerShape(NNRadii.radiusMD.value),
                    onActionClick = {
                        val bleOption = option.id == MachineCareOptionMenu.WATER_HARDNESS.id &&
                            !state.selectedMachine.isVertuoUpType() && !state.selectedMachine.isBaristaType()
                        val permissions = listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
                        when {
                            // bleOption holds only for the water hardness id on machines that are
                            // neither isVertuoUpType nor isBaristaType, so every other row, and
                            // water hardness on those types, opens directly.
                            !bleOption -> onEvent(MachineCareEvent.OnOptionClick(option.id))
                            // Permissions are checked before the adapter. One missing permission
                            // out of the two is enough to send OnPermissionsMissing with the flow
                            // name and machine name, and the option does not open.
                            permissions.any { ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED } ->
                                onEvent(MachineCareEvent.OnPermissionsMissing(FLOW.WATER_HARDNESS.string, state.selectedMachine?.name))
                            // A null adapter counts as off, because null != true; e.g. with
                            // permissions granted but Bluetooth disabled, OnBTOff is sent instead
                            // of opening the option.
                            getBluetoothAdapter(context)?.isEnabled != true ->
                                onEvent(MachineCareEvent.OnBTOff(FLOW.WATER_HARDNESS.string, state.selectedMachine?.name))
                            else -> onEvent(MachineCareEvent.OnOptionClick(option.id))
                        }
                    },
                )
            }
        }
    }
    // Drawn after the column, so the loader sits on top of the menu while the shared state reports
    // loading.
    if (state.isLoading) NNLoaderDialog()
}
