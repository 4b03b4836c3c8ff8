/*
 * Clears the stored QR code by passing the call straight to the repository, returning whatever
 * that call returns.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.qrcode

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.QRCodeRepository

import javax.inject.Inject

class ClearQRCodeUseCase @Inject constructor(
    private val qrCodeRepository: QRCodeRepository
) {
    operator fun invoke() = qrCodeRepository.clearQRCode()
}
