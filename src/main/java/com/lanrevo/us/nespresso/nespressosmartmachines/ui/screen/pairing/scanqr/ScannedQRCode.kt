/*
 * Carries a decoded barcode's text and ZXing format name.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.scanqr

data class ScannedQRCode(
    val rawValue: String?,
    val formatName: String?,
)
