/*
 * Holds this screen's scanned QR code, which is null when none is given.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.qrcode

import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.scanqr.QRCode

data class HomeScannedQRCodeState(val qrCode: QRCode? = null)
