/*
 * Keeps the last QR code in a property and pushes each non-null saved code to a shared flow, so
 * both late readers and live collectors get it.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.repository

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.QRCodeRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.scanqr.QRCode
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Holds the last scanned or deep-linked QR code in memory; every saved code is also emitted.
 */
class QRCodeRepositoryImpl @Inject constructor() : QRCodeRepository {

    /**
     * There is no replay, so a later collector must read qRCode instead. tryEmit drops a code only
     * when a slow collector still holds the buffered one.
     */
    private val qrCodeFlow = MutableSharedFlow<QRCode>(extraBufferCapacity = 1)

    override fun getQrCodeFlow(): SharedFlow<QRCode> = qrCodeFlow

    override var qRCode: QRCode? = null
        private set

    override fun saveQRCode(qrCode: QRCode?) {
        qRCode = qrCode
        qrCode?.let { qrCodeFlow.tryEmit(it) }
    }

    override fun clearQRCode() {
        // Clearing emits nothing, so flow collectors are not told.
        qRCode = null
    }
}
