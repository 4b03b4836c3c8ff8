/*
 * Enum of tips for a failed scan; TRY_SCAN_AGAIN is the only value.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.scanqr

enum class ScanQRCodeErrorTips {
    TRY_SCAN_AGAIN
}
