/*
 * Acts on the scanned QR code held by the view model: a deep-link code with the model's support
 * check passing is reported and then leads to the scanned-QR home screen, and the code is cleared
 * in both branches.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.qrcode

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavController

import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import com.lanrevo.us.nespresso.nespressosmartmachines.util.safeNavigate

@Composable
fun HomeScannedQRCodeHandler(
    navController: NavController,
    homeScannedQRCodeViewModel: HomeScannedQRCodeViewModel
) {
    // Read on each recomposition, but the effect below restarts only when this value changes.
    val qrCode = homeScannedQRCodeViewModel.getState().qrCode

    // Handle QR code scanning and navigation
    LaunchedEffect(qrCode) {
        if (qrCode != null && qrCode.fromDeepLink && homeScannedQRCodeViewModel.hasVMiniSupport()) {
            homeScannedQRCodeViewModel.onScannedMachineReceived()

            homeScannedQRCodeViewModel.clearQRCodeState()

            // Navigate to HomeScannedQR screen
            navController.safeNavigate(Screen.HOME_SCANNED_QR_SCREEN.route)
        } else {
            // Codes that do not qualify, including null, are also cleared.
            homeScannedQRCodeViewModel.clearQRCodeState()
        }
    }
}
