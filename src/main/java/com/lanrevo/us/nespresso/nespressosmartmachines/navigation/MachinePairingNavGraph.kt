/*
 * Builds the nested pairing graph and turns each screen's events into the next destination. Each
 * composable gets a view model, passes its state to the screen and receives events back. The
 * private handlers forward an event to the view model, then push, pop or replace back-stack
 * entries. View models obtained with sharedViewModel hang on the graph's entry, so the QR-code,
 * pairing and Wi-Fi screens each keep one instance across their steps until the graph itself is
 * popped. Routes that carry a machine name append it after a slash, and popUpTo calls name those
 * routes by their template.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.navigation

import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import androidx.navigation.navigation
import com.lanrevo.us.nespresso.iot.provider.IoTMachineType
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.addmachine.AddMachineEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.addmachine.AddMachineScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.addmachine.AddMachineViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.instruction.InstructionEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.instruction.InstructionViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.instruction.MachineInstructionScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.machinepairing.MachineBaristaConnectedScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.machinepairing.MachinePairingFailureScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.machinepairing.MachinePairingScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.machinepairing.PairingEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.machinepairing.PairingViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.permission.MachinePermissionScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.permission.PermissionEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.permission.PermissionViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.plugin.MachinePluginScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.plugin.PluginEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.plugin.PluginViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.privacyinfo.DataPrivacyEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.privacyinfo.DataPrivacyInfoScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.privacyinfo.DataPrivacyViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.scanning.MachineScanningScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.scanning.ScanningEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.scanning.ScanningViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.scanqr.ScanQRCodeErrorScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.scanqr.ScanQRCodeEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.scanqr.ScanQRCodeScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.scanqr.ScanQRCodeViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.turnonbt.MachineTurnOnBTPermissionScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.turnonbt.TurnOnBTEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.turnonbt.TurnOnBTViewModel
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.wifinetwork.MachineAdvancedIpConfigurationScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.wifinetwork.MachineConnectedScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.wifinetwork.MachineConnectingScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.wifinetwork.MachineWifiPasswordScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.wifinetwork.MachineWifiScreen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.wifinetwork.WifiNetworkEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.wifinetwork.WifiNetworkViewModel

/** Route of the pairing graph; its entry scopes the view models the pairing screens share. */
private const val GRAPH_PAIRING = "graph_pairing"

/**
 * The pairing flow, nested in the home graph: add machine, QR code, data privacy, instructions,
 * permissions, Bluetooth, plug-in, scanning, Bluetooth pairing, Wi-Fi set-up, connected. The
 * pairing and the Wi-Fi screens share one view model each, scoped to this graph.
 */
fun NavGraphBuilder.machinePairingNavGraph(controller: NavHostController) {
    // Starts at the add-machine screen. The graph's own entry sits beneath every pairing screen,
    // so popping it, as OnBackToDeviceInfo does, drops all of them and the view models scoped to
    // it at once.
    navigation(startDestination = Screen.ADD_MACHINE.route, route = GRAPH_PAIRING) {
        composable(Screen.ADD_MACHINE.route) {
            // hiltViewModel() without an owner scopes this view model to the add-machine entry
            // alone, so it is created again whenever that entry is.
            val viewModel: AddMachineViewModel = hiltViewModel()
            AddMachineScreen(viewModel.state) { handleAddMachineEvent(it, controller, viewModel) }
        }
        composable(Screen.SCAN_QRCODE.route) {
            // The scanner and the error screen get the same instance through the graph entry, so
            // the state survives when the error screen replaces the scanner entry.
            val viewModel: ScanQRCodeViewModel = it.sharedViewModel(controller)
            ScanQRCodeScreen(viewModel.state) { event -> handleScanQRCodeEvent(event, controller, viewModel) }
        }
        composable(Screen.SCAN_QRCODE_ERROR.route) {
            val viewModel: ScanQRCodeViewModel = it.sharedViewModel(controller)
            ScanQRCodeErrorScreen(viewModel.state) { event -> handleScanQRCodeEvent(event, controller, viewModel) }
        }
        composable(Screen.DATA_PRIVACY_INFO.route) {
            val viewModel: DataPrivacyViewModel = hiltViewModel()
            // Routing events are handled here and never reach the view model; only the remaining
            // events are forwarded.
            DataPrivacyInfoScreen(viewModel.state) { event ->
                when (event) {
                    DataPrivacyEvent.OnAcceptClick -> controller.navigate(Screen.MACHINE_INSTRUCTION.route)
                    DataPrivacyEvent.OnDeclineClick -> navigateToHome(controller)
                    // With Bluetooth on, the user skips straight to the plug-in step; Bluetooth
                    // off or missing permissions lead to their recovery screens.
                    DataPrivacyEvent.OnBluetoothOn -> controller.navigate(Screen.MACHINE_PLUGIN.route)
                    DataPrivacyEvent.OnBluetoothOff -> navigateToBluetoothOff(controller)
                    DataPrivacyEvent.OnPermissionsMissing -> navigateToPermissionsMissing(controller)
                    else -> viewModel.handleEvents(event)
                }
            }
        }
        composable(Screen.MACHINE_INSTRUCTION.route) {
            val viewModel: InstructionViewModel = hiltViewModel()
            MachineInstructionScreen(viewModel.state) { event ->
                when (event) {
                    // The view model sees the back event before the screen is popped, unlike this
                    // screen's other routing events, which only navigate.
                    InstructionEvent.OnBack -> {
                        viewModel.handleEvents(event)
                        controller.popBackStack()
                    }
                    InstructionEvent.OnBluetoothOn -> controller.navigate(Screen.MACHINE_PLUGIN.route)
                    InstructionEvent.OnBluetoothOff -> navigateToBluetoothOff(controller)
                    InstructionEvent.OnPermissionsMissing -> navigateToPermissionsMissing(controller)
                    else -> viewModel.handleEvents(event)
                }
            }
        }
        composable(Screen.MACHINE_PERMISSION.route) {
            val viewModel: PermissionViewModel = hiltViewModel()
            MachinePermissionScreen(viewModel.state) { event ->
                viewModel.handleEvents(event)
                when (event) {
                    PermissionEvent.OnBack -> controller.popBackStack()
                    PermissionEvent.OnAllPermissionsGranted -> if (viewModel.state.bluetoothEnabled) {
                        // The permission screen is removed on the way out, so going back from the
                        // plug-in step does not return to it.
                        controller.navigate(Screen.MACHINE_PLUGIN.route) { popUpTo(Screen.MACHINE_PERMISSION.route) { inclusive = true } }
                    } else {
                        navigateToBluetoothOff(controller, Screen.MACHINE_PERMISSION.route)
                    }
                    else -> Unit
                }
            }
        }
        composable(Screen.MACHINE_TURN_ON_BT_PERMISSION.route) {
            val viewModel: TurnOnBTViewModel = hiltViewModel()
            MachineTurnOnBTPermissionScreen(viewModel.state) { event ->
                when (event) {
                    TurnOnBTEvent.OnBack -> controller.popBackStack()
                    // Once Bluetooth is on, this screen is replaced by the plug-in step, which
                    // keeps it out of the back stack.
                    TurnOnBTEvent.OnBluetoothEnabled -> controller.navigate(Screen.MACHINE_PLUGIN.route) {
                        popUpTo(Screen.MACHINE_TURN_ON_BT_PERMISSION.route) { inclusive = true }
                    }
                    // If permissions are lost while here, the user goes to the missing-permissions
                    // step, and this screen's route is passed along, as the permission screen does
                    // for Bluetooth.
                    TurnOnBTEvent.OnPermissionsRemoved -> navigateToPermissionsMissing(controller, Screen.MACHINE_TURN_ON_BT_PERMISSION.route)
                    else -> viewModel.handleEvents(event)
                }
            }
        }
        composable(Screen.MACHINE_PLUGIN.route) {
            val viewModel: PluginViewModel = hiltViewModel()
            MachinePluginScreen(viewModel.state) { event ->
                when (event) {
                    // The plug-in screen stays beneath the scanning screen, so back from scanning
                    // returns here.
                    PluginEvent.OnContinue -> controller.navigate(Screen.MACHINE_SCANNING.route)
                    PluginEvent.OnBack -> controller.popBackStack()
                    else -> viewModel.handleEvents(event)
                }
            }
        }
        composable(Screen.MACHINE_SCANNING.route) {
            val viewModel: ScanningViewModel = hiltViewModel()
            MachineScanningScreen(viewModel.getState()) { event ->
                viewModel.handleEvents(event)
                when (event) {
                    is ScanningEvent.OnScanningCompleted -> controller.navigate(Screen.MACHINE_PAIRING.route + "/" + event.machineName) {
                        popUpTo(Screen.MACHINE_SCANNING.route) { inclusive = true }
                    }
                    ScanningEvent.OnErrorDialogCustomerCare -> controller.navigate(Screen.SUPPORT.route)
                    ScanningEvent.OnExitPairingDialogExit -> navigateToHome(controller)
                    else -> Unit
                }
            }
        }
        // The {machineName} placeholder is filled from the path. navigateToBaristaConnected pops
        // up to this same template string.
        composable(
            route = Screen.MACHINE_PAIRING.route + "/{machineName}",
            arguments = listOf(navArgument("machineName") { type = NavType.StringType })
        ) {
            // The pairing, failure and connected screens share one PairingViewModel through the
            // graph entry, so the failure screen shows the state of the attempt that failed.
            val viewModel: PairingViewModel = it.sharedViewModel(controller)
            // Null when the entry has no arguments bundle; the screen receives it as is.
            val machineName = it.arguments?.getString("machineName")
            MachinePairingScreen(viewModel.state, machineName) { event -> handlePairingEvent(event, controller, viewModel) }
        }
        composable(Screen.MACHINE_PAIRING_FAILURE.route) {
            val viewModel: PairingViewModel = it.sharedViewModel(controller)
            MachinePairingFailureScreen(viewModel.state) { event -> handlePairingEvent(event, controller, viewModel) }
        }
        composable(
            route = Screen.MACHINE_BARISTA_CONNECTED.route + "/{machineName}",
            arguments = listOf(navArgument("machineName") { type = NavType.StringType })
        ) {
            val viewModel: PairingViewModel = it.sharedViewModel(controller)
            MachineBaristaConnectedScreen(viewModel.state, it.arguments?.getString("machineName"), null, null) { event ->
                handlePairingEvent(event, controller, viewModel)
            }
        }
        // Two path segments: the machine name, then the isFromChangeAP flag, which is false when
        // not given.
        composable(
            route = Screen.MACHINE_WIFI.route + "/{machineName}/{isFromChangeAP}",
            arguments = listOf(
                navArgument("machineName") { type = NavType.StringType },
                navArgument("isFromChangeAP") { setBooleanDefaultFalse() },
            )
        ) {
            // The Wi-Fi list, password, advanced IP, connecting and connected screens all use this
            // one instance. What the list screen's events record stays available to the later
            // screens, whose routes carry no arguments.
            val viewModel: WifiNetworkViewModel = it.sharedViewModel(controller)
            MachineWifiScreen(
                viewModel.state,
                it.arguments?.getString("machineName"),
                it.arguments?.getBoolean("isFromChangeAP") ?: false
            ) { event -> handleWifiNetworkEvent(event, controller, viewModel) }
        }
        composable(Screen.MACHINE_WIFI_PASSWORD.route) {
            val viewModel: WifiNetworkViewModel = it.sharedViewModel(controller)
            MachineWifiPasswordScreen(viewModel.state) { event -> handleWifiNetworkEvent(event, controller, viewModel) }
        }
        composable(Screen.MACHINE_ADVANCED_IP.route) {
            val viewModel: WifiNetworkViewModel = it.sharedViewModel(controller)
            MachineAdvancedIpConfigurationScreen(viewModel.state) { event -> handleWifiNetworkEvent(event, controller, viewModel) }
        }
        composable(Screen.MACHINE_CONNECTING.route) {
            val viewModel: WifiNetworkViewModel = it.sharedViewModel(controller)
            // The connecting and connected routes carry no name, so the name comes from the shared
            // view model's state instead.
            MachineConnectingScreen(viewModel.state, viewModel.state.machineName) { event ->
                handleWifiNetworkEvent(event, controller, viewModel)
            }
        }
        composable(Screen.MACHINE_CONNECTED.route) {
            val viewModel: WifiNetworkViewModel = it.sharedViewModel(controller)
            MachineConnectedScreen(viewModel.state, viewModel.state.machineName) { event ->
                handleWifiNetworkEvent(event, controller, viewModel)
            }
        }
    }
}

/**
 * Routes the add-machine events. The view model handles each event first, then the state it leaves
 * decides the next screen. Example: OnVMiniMachine with showDataPrivacyScreen true opens the
 * privacy screen, and with false opens the instructions; OnScanMachine opens the QR scanner
 * instead.
 */
private fun handleAddMachineEvent(event: AddMachineEvent, controller: NavController, viewModel: AddMachineViewModel) {
    viewModel.handleEvents(event)
    when (event) {
        AddMachineEvent.OnBack -> controller.popBackStack()
        AddMachineEvent.OnScanMachine -> controller.navigate(Screen.SCAN_QRCODE.route)
        AddMachineEvent.OnVertuoMachine, AddMachineEvent.OnVMiniMachine -> controller.navigate(
            if (viewModel.state.showDataPrivacyScreen) Screen.DATA_PRIVACY_INFO.route else Screen.MACHINE_INSTRUCTION.route
        )
        // A Barista has no instructions step: its Bluetooth check follows the card.
        AddMachineEvent.OnBarista -> if (viewModel.state.showDataPrivacyScreen) controller.navigate(Screen.DATA_PRIVACY_INFO.route)
        AddMachineEvent.OnBluetoothOn -> controller.navigate(Screen.MACHINE_PLUGIN.route)
        AddMachineEvent.OnBluetoothOff -> navigateToBluetoothOff(controller)
        AddMachineEvent.OnPermissionsMissing -> navigateToPermissionsMissing(controller)
        else -> Unit
    }
}

/**
 * Serves both the scanner and the error screen, which share one view model.
 */
private fun handleScanQRCodeEvent(event: ScanQRCodeEvent, controller: NavController, viewModel: ScanQRCodeViewModel) {
    // Read before the view model starts over with a fresh state.
    val showDataPrivacyScreen = viewModel.state.showDataPrivacyScreen
    viewModel.handleEvents(event)
    when (event) {
        // A found code replaces the scanner, so back from the next step returns to the add-machine
        // screen.
        ScanQRCodeEvent.OnQRCodeFound -> controller.navigate(
            if (showDataPrivacyScreen) Screen.DATA_PRIVACY_INFO.route else Screen.MACHINE_INSTRUCTION.route
        ) { popUpTo(Screen.SCAN_QRCODE.route) { inclusive = true } }
        // The error screen replaces the scanner entry instead of stacking on top of it.
        ScanQRCodeEvent.OnQRCodeError -> controller.navigate(Screen.SCAN_QRCODE_ERROR.route) {
            popUpTo(Screen.SCAN_QRCODE.route) { inclusive = true }
        }
        // Try again swaps the error screen for a new scanner entry, while the shared view model is
        // kept.
        ScanQRCodeEvent.OnErrorTryAgain -> controller.navigate(Screen.SCAN_QRCODE.route) {
            popUpTo(Screen.SCAN_QRCODE_ERROR.route) { inclusive = true }
        }
        ScanQRCodeEvent.OnErrorCustomerCare -> controller.navigate(Screen.SUPPORT.route)
        // Because the scanner is already gone, popping the error screen returns to the add-machine
        // screen.
        ScanQRCodeEvent.OnErrorExit -> controller.popBackStack()
        else -> Unit
    }
}

/**
 * Shared by the pairing, pairing-failure and connected screens; the view model handles the event
 * before the route changes.
 */
private fun handlePairingEvent(event: PairingEvent, controller: NavController, viewModel: PairingViewModel) {
    viewModel.handleEvents(event)
    when (event) {
        is PairingEvent.OnPairingCompleted -> {
            // A null name becomes the empty string before it is put into the route.
            val machineName = event.machineName.orEmpty()
            // A BaristaMachine ends at its connected screen; any other type continues to the Wi-Fi
            // list with isFromChangeAP false.
            if (event.machineTypeProvider == IoTMachineType.BaristaMachine) {
                navigateToBaristaConnected(controller, machineName)
            } else {
                navigateToMachineWifi(controller, machineName, false)
            }
        }
        is PairingEvent.OnBaristaMachineCreated -> navigateToBaristaConnected(controller, event.machineName.orEmpty())
        // The failure screen is pushed on top of the pairing screen, which stays beneath it.
        PairingEvent.OnPairingFailure -> controller.navigate(Screen.MACHINE_PAIRING_FAILURE.route)
        // From the failure screen, this returns to the pairing screen beneath it.
        PairingEvent.OnErrorDialogTryAgain -> controller.popBackStack()
        PairingEvent.OnErrorDialogCustomerCare -> controller.navigate(Screen.SUPPORT.route)
        PairingEvent.OnExitPairingDialogExit, is PairingEvent.OnBrew -> navigateToHome(controller)
        else -> Unit
    }
}

/** The Barista's last screen; the pairing screen leaves the back stack, the graph (and its view models) stays. */
private fun navigateToBaristaConnected(controller: NavController, machineName: String) =
    controller.navigate(Screen.MACHINE_BARISTA_CONNECTED.route + "/" + machineName) {
        // Names the same template the pairing destination is registered with, including the
        // {machineName} placeholder.
        popUpTo(Screen.MACHINE_PAIRING.route + "/{machineName}") { inclusive = true }
    }

/**
 * Handles the events of all five Wi-Fi screens on the shared view model, which sees each event
 * before the route changes.
 */
private fun handleWifiNetworkEvent(event: WifiNetworkEvent, controller: NavController, viewModel: WifiNetworkViewModel) {
    viewModel.handleEvents(event)
    when (event) {
        is WifiNetworkEvent.OnWifiSelected -> controller.navigate(Screen.MACHINE_WIFI_PASSWORD.route)
        WifiNetworkEvent.OnAdvancedIPConfiguration -> controller.navigate(Screen.MACHINE_ADVANCED_IP.route)
        // Back and applying an IP configuration both just leave the current screen; the
        // configuration has already reached the view model above.
        WifiNetworkEvent.OnBack, is WifiNetworkEvent.OnIPConfigApply -> controller.popBackStack()
        WifiNetworkEvent.OnContinue -> controller.navigate(Screen.MACHINE_CONNECTING.route)
        // A wrong password or a failed connection pops the connecting screen and returns to the
        // screen that pushed it with OnContinue.
        WifiNetworkEvent.OnWrongPassword, WifiNetworkEvent.OnConnectionFailed -> controller.popBackStack()
        // Once the machine exists, the connected screen replaces the connecting one, so back does
        // not return to it.
        WifiNetworkEvent.OnMachineCreated -> controller.navigate(Screen.MACHINE_CONNECTED.route) {
            popUpTo(Screen.MACHINE_CONNECTING.route) { inclusive = true }
        }
        WifiNetworkEvent.OnConnectingErrorDialogCustomerCare, WifiNetworkEvent.OnWiFiListErrorDialogCustomerCare ->
            controller.navigate(Screen.SUPPORT.route)
        WifiNetworkEvent.OnConnectingExitDialogExit, WifiNetworkEvent.OnWifiListErrorDialogExit, WifiNetworkEvent.OnBrew ->
            navigateToHome(controller)
        // The end of a change of the machine's network: back to the machine's information, which opened the flow.
        WifiNetworkEvent.OnBackToDeviceInfo -> controller.popBackStack(GRAPH_PAIRING, inclusive = true)
        else -> Unit
    }
}
