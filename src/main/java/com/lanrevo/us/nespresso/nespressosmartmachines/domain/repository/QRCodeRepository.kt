/*
 * Declares QR code storage: a SharedFlow of QRCode, a nullable current value, and save and clear
 * calls, where save also accepts null.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository

import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.scanqr.QRCode
import kotlinx.coroutines.flow.SharedFlow

interface QRCodeRepository {
    fun getQrCodeFlow(): SharedFlow<QRCode>

    val qRCode: QRCode?

    fun saveQRCode(qrCode: QRCode?)

    fun clearQRCode()
}
