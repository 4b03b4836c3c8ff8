/*
 * Asks the pairing repository for the WiFi networks a named machine can see and publishes the
 * outcome as a state flow. execute sets Loading first, suspends on the repository call, then
 * replaces the state with Success holding the returned list or Error holding the failure. Callers
 * observe through watchGetWifiNetworksState, and the last result stays there until the next
 * execute.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing

import com.lanrevo.us.nespresso.iot.model.NNThrowable
import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.Resource
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PairingRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Use Case: Gets the list of available WiFi networks.
 */
class GetWiFiNetworksUseCase @Inject constructor(
    private val pairingRepository: PairingRepository,
) {
    private val wifiNetworksState: MutableStateFlow<GetWiFiNetworksUseCaseState> =
        MutableStateFlow(GetWiFiNetworksUseCaseState.Idle)

    suspend fun execute(
        machineName: String,
        isRefresh: Boolean = false,
    ) {
        // Set loading state
        wifiNetworksState.value = GetWiFiNetworksUseCaseState.Loading

        // Call the repository
        val resource = pairingRepository.getWifiNetworks(machineName, isRefresh)

        // Map resource status to use case state
        when (resource.status) {
            Resource.Status.SUCCESS -> {
                wifiNetworksState.value = GetWiFiNetworksUseCaseState.Success(resource.data)
            }

            Resource.Status.ERROR -> {
                // The safe cast gives null when errorResponse is not an NNThrowable, so Error can
                // carry no cause.
                wifiNetworksState.value = GetWiFiNetworksUseCaseState.Error(resource.errorResponse as? NNThrowable)
            }
        }
    }

    fun watchGetWifiNetworksState(): StateFlow<GetWiFiNetworksUseCaseState> =
        wifiNetworksState
}
