/*
 * Stores a QR code through the repository; a null argument is accepted and passed on unchanged,
 * leaving its meaning to the repository.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.qrcode

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.QRCodeRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.scanqr.QRCode

import javax.inject.Inject

class SaveQRCodeUseCase @Inject constructor(
    private val qrCodeRepository: QRCodeRepository
) {
    operator fun invoke(qrCode: QRCode?) = qrCodeRepository.saveQRCode(qrCode)
}
