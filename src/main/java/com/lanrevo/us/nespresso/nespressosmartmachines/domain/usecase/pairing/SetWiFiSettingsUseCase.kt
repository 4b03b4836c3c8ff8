/*
 * Sends Wi-Fi settings to a named machine through the pairing repository and exposes the outcome
 * as an observable StateFlow. Each execute call sets Loading and calls getRSSI first, ignoring its
 * result. It then writes the settings and maps the repository status to Success or Error.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing

import com.lanrevo.us.nespresso.iot.model.IoTWiFiSettings
import com.lanrevo.us.nespresso.iot.model.NNThrowable
import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.Resource
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PairingRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class SetWiFiSettingsUseCase @Inject constructor(
    private val pairingRepository: PairingRepository
) {
    private val state = MutableStateFlow<SetWiFiSettingsUseCaseState>(SetWiFiSettingsUseCaseState.Idle)

    suspend fun execute(machineName: String, wifiSettings: IoTWiFiSettings) {
        state.value = SetWiFiSettingsUseCaseState.Loading
        pairingRepository.getRSSI(machineName)
        val resource = pairingRepository.setWiFiSettings(machineName, wifiSettings)
        when (resource.status) {
            Resource.Status.SUCCESS -> {
                // Success carries the repository data as is, so a null or false wifiSet still
                // counts as Success.
                state.value = SetWiFiSettingsUseCaseState.Success(resource.data)
            }

            // Errors that are not an NNThrowable are reduced to Error(null).
            Resource.Status.ERROR -> state.value = SetWiFiSettingsUseCaseState.Error(resource.errorResponse as? NNThrowable)
        }
    }

    fun watchSetWiFiSettingsState(): StateFlow<SetWiFiSettingsUseCaseState> = state
}
