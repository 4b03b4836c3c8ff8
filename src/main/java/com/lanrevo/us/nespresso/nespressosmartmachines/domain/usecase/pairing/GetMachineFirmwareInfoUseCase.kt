/*
 * Requests firmware info for one machine from the pairing repository and publishes only the
 * outcome as a state flow: Loading, then Success or Error. The firmware data itself is dropped.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing

import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.Resource
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PairingRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class GetMachineFirmwareInfoUseCase @Inject constructor(
    private val pairingRepository: PairingRepository,
) {

    private val stateFlow = MutableStateFlow<GetMachineFirmwareInfoUseCaseState>(GetMachineFirmwareInfoUseCaseState.Idle)

    /**
     * Each call first sets Loading; all calls share one flow, so the last call to finish decides
     * the final state.
     */
    suspend fun execute(machineName: String) {
        stateFlow.value = GetMachineFirmwareInfoUseCaseState.Loading
        pairingRepository.getMachineFirmwareInfo(machineName).also {
            when (it.status) {
                Resource.Status.SUCCESS -> {
                    stateFlow.value = GetMachineFirmwareInfoUseCaseState.Success
                }
                Resource.Status.ERROR -> {
                    stateFlow.value = GetMachineFirmwareInfoUseCaseState.Error
                }
            }
        }
    }

    /**
     * Returns the read-only view, which stays at Idle until execute first runs.
     */
    fun watchGetMachineFirmwareInfoState(): StateFlow<GetMachineFirmwareInfoUseCaseState> = stateFlow
}
