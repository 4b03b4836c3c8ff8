/*
 * Sends the market id for a named machine through the pairing repository and publishes the
 * progress on a state flow. The id is the current environment's location, with "uk" changed to
 * "gb". The repository's Boolean result or error then becomes the latest state.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing

import com.lanrevo.us.nespresso.iot.model.NNThrowable
import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.Resource
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.EnvironmentRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PairingRepository

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class SetMarketIdUseCase @Inject constructor(
    private val pairingRepository: PairingRepository,
    private val environmentRepository: EnvironmentRepository
) {
    /**
     * This flow starts as Idle and holds only the outcome of the most recent execute call.
     */
    private val marketIdState =
        MutableStateFlow<SetMarketIdUseCaseState>(SetMarketIdUseCaseState.Idle)

    suspend fun execute(machineName: String) {
        marketIdState.value = SetMarketIdUseCaseState.Loading
        // The location is read again on each call, so a change to the environment affects the next
        // request.
        val location = environmentRepository.environment.location
        // The market id for the United Kingdom is "gb", not "uk"
        val marketID = if (location == "uk") "gb" else location
        // Any other location, for example "fr", is sent unchanged.
        val resource = pairingRepository.setMarketID(machineName, marketID)

        when (resource.status) {
            Resource.Status.SUCCESS -> marketIdState.value =
                SetMarketIdUseCaseState.Success(resource.data)
            // An error that is not an NNThrowable is reported as Error(null).
            Resource.Status.ERROR -> marketIdState.value =
                SetMarketIdUseCaseState.Error(resource.errorResponse as? NNThrowable)
        }
    }

    fun watchSetMarketIdState(): StateFlow<SetMarketIdUseCaseState> {
        return marketIdState
    }
}
