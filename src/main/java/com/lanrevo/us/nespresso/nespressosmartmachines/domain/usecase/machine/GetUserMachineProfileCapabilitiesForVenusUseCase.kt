/*
 * Fetches a machine's capabilities for a profile, owner and machine, and exposes progress as a
 * StateFlow that starts at Idle. Each execute call sets Loading and then replaces it with Success
 * holding the capabilities or Error holding the failure message.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.MachineRepository

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class GetUserMachineProfileCapabilitiesForVenusUseCase @Inject constructor(
    private val machineRepository: MachineRepository
) {

    /**
     * One state is shared by every execute call on this instance, so when calls overlap, the last
     * one to finish decides the final value.
     */
    private val capabilitiesState = MutableStateFlow<GetUserMachineProfileCapabilitiesForVenusUseCaseState>(
        GetUserMachineProfileCapabilitiesForVenusUseCaseState.Idle
    )

    suspend fun execute(
        profileCode: String,
        ownerId: String,
        machineId: String
    ) {
        capabilitiesState.value = GetUserMachineProfileCapabilitiesForVenusUseCaseState.Loading
        val capabilitiesResult = machineRepository.getUserMachineProfileCapabilitiesForVenus(
            profileCode,
            ownerId,
            machineId
        )
        capabilitiesResult.onSuccess { capabilities ->
            capabilitiesState.value = GetUserMachineProfileCapabilitiesForVenusUseCaseState.Success(capabilities)
        }
        // Only the message survives, so callers cannot tell failure types apart.
        capabilitiesResult.onFailure { throwable ->
            capabilitiesState.value = GetUserMachineProfileCapabilitiesForVenusUseCaseState.Error(throwable.message)
        }
    }

    fun watchGetUserMachineProfileCapabilitiesState(): StateFlow<GetUserMachineProfileCapabilitiesForVenusUseCaseState> {
        return capabilitiesState
    }
}
