/*
 * Immutable scan-screen state. By default it already holds error code 1310 and the try-again tip,
 * even before any error happens.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.scanqr

data class ScanQRCodeState(
    val qrcode: QRCode? = null,
    val isScanned: Boolean = false,
    val isQRCodeValid: Boolean = false,
    val error: String? = null,
    val errorCode: String? = ScanQRCodeErrorCode.ERROR_1310.code,
    val tipsList: List<ScanQRCodeErrorTips> = listOf(ScanQRCodeErrorTips.TRY_SCAN_AGAIN),
    val showDataPrivacyScreen: Boolean = false
)
