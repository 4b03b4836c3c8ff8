/*
 * Sealed hierarchy of events for the QR scan screen. Only one event carries data, a scanned code.
 * The rest are parameterless objects for the scan result, the error-screen actions and tracking.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.scanqr

sealed class ScanQRCodeEvent {
    /**
     * The scanned code can be null, so handlers must allow for a scan that yields no value.
     */
    data class OnBarCodeScanned(
        val qrcode: ScannedQRCode?
    ) : ScanQRCodeEvent()

    data object OnQRCodeFound : ScanQRCodeEvent()
    data object OnQRCodeError : ScanQRCodeEvent()
    data object OnErrorTryAgain : ScanQRCodeEvent()
    data object OnErrorCustomerCare : ScanQRCodeEvent()
    data object OnErrorExit : ScanQRCodeEvent()
    data object OnTrackScreenEvent : ScanQRCodeEvent()
    data object OnTrackErrorScreenEvent : ScanQRCodeEvent()
    data object OnTrackErrorEvent : ScanQRCodeEvent()
}
