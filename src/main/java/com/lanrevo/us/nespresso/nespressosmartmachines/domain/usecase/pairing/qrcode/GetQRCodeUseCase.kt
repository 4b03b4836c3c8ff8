/*
 * Reads the QR code currently held by the repository; the nullable result means callers must
 * handle a missing code.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.qrcode

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.QRCodeRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.scanqr.QRCode

import javax.inject.Inject

class GetQRCodeUseCase @Inject constructor(
    private val qrCodeRepository: QRCodeRepository
) {
    operator fun invoke(): QRCode? = qrCodeRepository.qRCode
}
