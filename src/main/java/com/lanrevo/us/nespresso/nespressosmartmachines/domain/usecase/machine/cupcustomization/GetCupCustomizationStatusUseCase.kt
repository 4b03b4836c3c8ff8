/*
 * Takes the signed-in user's member number as owner id and passes it, with the machine and request
 * ids, to the machine repository.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.cupcustomization

import com.lanrevo.nespresso.model.machine.RemoteFunctionResponse
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.MachineRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.UserDataRepository
import javax.inject.Inject

/**
 * Reads how far a started cup customization request has got on the machine (its status, and its
 * results once it ended).
 */
class GetCupCustomizationStatusUseCase @Inject constructor(
    private val machineRepository: MachineRepository,
    private val userDataRepository: UserDataRepository
) {
    suspend fun execute(machineId: String, requestId: String): Result<RemoteFunctionResponse> {
        // No user data, no personal info or no member number gives a failure without calling the
        // repository.
        val ownerId = userDataRepository.data?.personalInfo?.memberNumber
            ?: return Result.failure(IllegalStateException("cannot find ownerId"))
        return machineRepository.getCupCustomizationStatus(ownerId, machineId, requestId)
    }
}
