/*
 * Asks the pairing repository to report WiFi status changes for a machine and exposes the
 * repository's flow of WiFi details. The flow itself lives in the repository, not in this class.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing

import com.lanrevo.us.nespresso.iot.model.IoTWiFiDetails
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PairingRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow

class NotifyWiFiStatusUseCase @Inject constructor(
    private val pairingRepository: PairingRepository
) {
    fun execute(machineName: String) {
        pairingRepository.setNotifyWifiStatusChange(machineName)
    }

    fun watchNotifyWiFiStatusState(): StateFlow<IoTWiFiDetails?> {
        return pairingRepository.notifyWifiStatusChange
    }
}
