/*
 * Enum that maps scan errors to string codes; ERROR_1310 is the only entry.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.scanqr

enum class ScanQRCodeErrorCode(
    val code: String
) {
    ERROR_1310(code = "1310")
}
