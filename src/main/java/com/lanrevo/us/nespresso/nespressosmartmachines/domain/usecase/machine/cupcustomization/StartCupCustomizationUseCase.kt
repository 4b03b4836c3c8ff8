/*
 * Starts cup customization on a machine for the current member and publishes its progress as
 * state. execute moves the state to Loading, takes the member number from user data as owner id,
 * then passes owner id, machine id and request to the machine repository and maps the result to
 * Success or Error. Collectors of watchStartCupCustomizationState see these changes, but a
 * collector that attaches late sees only the latest state.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.cupcustomization

import com.lanrevo.nespresso.model.machine.StartCupCustomizationRequest
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.MachineRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.UserDataRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class StartCupCustomizationUseCase @Inject constructor(
    private val machineRepository: MachineRepository,
    private val userDataRepository: UserDataRepository
) {
    private val cupCustomizationState: MutableStateFlow<StartCupCustomizationUseCaseState> =
        MutableStateFlow(StartCupCustomizationUseCaseState.Idle)

    suspend fun execute(machineId: String, data: StartCupCustomizationRequest) {
        cupCustomizationState.value = StartCupCustomizationUseCaseState.Loading
        // If user data, personal info or member number is null, execute stops with Error before
        // calling the repository.
        val ownerId = userDataRepository.data?.personalInfo?.memberNumber
            ?: return Unit.also { cupCustomizationState.value = StartCupCustomizationUseCaseState.Error("cannot find ownerId") }

        machineRepository.startCupCustomization(ownerId, machineId, data).also { result ->
            if (result.isSuccess) {
                cupCustomizationState.value =
                    StartCupCustomizationUseCaseState.Success(result.getOrNull())
            } else if (result.isFailure) {
                cupCustomizationState.value =
                    StartCupCustomizationUseCaseState.Error(result.exceptionOrNull()?.message)
            }
        }
    }

    fun watchStartCupCustomizationState(): StateFlow<StartCupCustomizationUseCaseState> = cupCustomizationState
}
