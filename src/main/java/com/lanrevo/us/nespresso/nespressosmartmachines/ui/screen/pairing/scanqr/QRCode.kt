/*
 * Holds QR code fields, each nullable and null by default, plus a deep-link flag that defaults to
 * false.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.scanqr

data class QRCode(
    val machineName: String? = null,
    val serialNumber: String? = null,
    val countryCode: String? = null,
    val fromDeepLink: Boolean = false
)
