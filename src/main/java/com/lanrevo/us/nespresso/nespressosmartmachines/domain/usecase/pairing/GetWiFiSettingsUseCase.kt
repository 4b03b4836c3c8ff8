/*
 * Fetches a machine's WiFi settings from the pairing repository and reports progress as a state
 * flow. Each execute call sets the state to Loading. It then sets Success with the returned
 * details or Error with the error body. Observers read it through watchGetWiFiSettingsState.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing

import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.Resource
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PairingRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class GetWiFiSettingsUseCase @Inject constructor(
    private val pairingRepository: PairingRepository
) {
    /**
     * The state is held per instance, so observers see only calls made on this same object.
     */
    private val state = MutableStateFlow<GetWiFiSettingsUseCaseState>(GetWiFiSettingsUseCaseState.Idle)

    suspend fun execute(machineName: String) {
        state.value = GetWiFiSettingsUseCaseState.Loading
        val response = pairingRepository.getWiFiSettings(machineName)
        when(response.status) {
            Resource.Status.SUCCESS -> {
                state.value = GetWiFiSettingsUseCaseState.Success(response.data)
            }
            Resource.Status.ERROR -> {
                state.value = GetWiFiSettingsUseCaseState.Error(response.errorBody)
            }
        }
    }

    fun watchGetWiFiSettingsState(): StateFlow<GetWiFiSettingsUseCaseState> {
        return state
    }
}
