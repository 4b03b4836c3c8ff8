package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing

import com.lanrevo.us.nespresso.iot.model.WiFiStatus
import com.lanrevo.us.nespresso.iot.provider.IoTMachineType
import com.lanrevo.us.nespresso.iot.provider.IoTMachineTypeProvider
import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.Resource
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PairingRepository
import javax.inject.Inject

class IsMachinePairedUseCase @Inject constructor(
    private val pairingRepository: PairingRepository,
    private val ioTMachineTypeProvider: IoTMachineTypeProvider
) {
    /**
     * Returns null only when the pairing check itself fails; otherwise a definite paired answer.
     */
    suspend fun execute(machineName: String): Boolean? {
        val machinePairedResponse = pairingRepository.isMachinePaired(machineName)
        when(machinePairedResponse.status) {
            Resource.Status.SUCCESS -> {
                // For V-mini machines the repository's paired flag is ignored and the WiFi
                // settings decide instead.
                if(ioTMachineTypeProvider.getIoTMachineType() != IoTMachineType.VMiniMachine) {
                    return machinePairedResponse.data
                }
            }
            Resource.Status.ERROR -> return null
        }

        //For a V-mini machine, check its WiFi settings and show it as paired unless WiFi is not configured

        val wifiSettingsResponse = pairingRepository.getWiFiSettings(machineName)

        return when(wifiSettingsResponse.status) {
            Resource.Status.SUCCESS -> {
                // Null settings data counts as paired; only an explicit NOT_CONFIGURED status
                // reports unpaired.
                wifiSettingsResponse.data?.wiFiStatus != WiFiStatus.NOT_CONFIGURED
            }
            Resource.Status.ERROR -> {
                // A failed WiFi settings lookup still reports the V-mini as paired.
                true
            }
        }
    }
}
