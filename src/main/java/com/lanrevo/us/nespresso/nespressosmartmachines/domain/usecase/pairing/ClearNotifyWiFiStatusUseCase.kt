/*
 * Invoked like a function, this use case asks the pairing repository to clear its Wi-Fi status
 * change listener, and it holds no state of its own.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PairingRepository
import javax.inject.Inject

class ClearNotifyWiFiStatusUseCase @Inject constructor(private val pairingRepository: PairingRepository) {

    operator fun invoke() {
        pairingRepository.clearNotifyWifiStatusChangeListener()
    }
}
