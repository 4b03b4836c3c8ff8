/*
 * Asks the machine repository for the rinsing status of one machine request and publishes the
 * result on a shared flow. execute first resolves the member number, then makes the repository
 * call, and each call emits exactly one Success or Error. Observers get the flow from
 * watchGetRinsingStatusState and must already be collecting when execute runs.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.maintenance.rinsing

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.MachineRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.UserDataRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

class GetRinsingStatusUseCase @Inject constructor(
    private val machineRepository: MachineRepository,
    private val userDataRepository: UserDataRepository
) {

    /**
     * With no replay and no buffer, emit suspends until every current subscriber receives the
     * value, and a value emitted with no subscriber is lost. Idle and Loading are never sent on
     * this flow.
     */
    private val rinsingStatusFlow = MutableSharedFlow<GetRinsingStatusUseCaseState>()

    suspend fun execute(machineId: String, requestId: String) {
        // If the user data, personal info or member number is null, the call ends with the
        // owner-id Error and makes no repository request.
        val memberNumber = userDataRepository.data?.personalInfo?.memberNumber
            ?: run {
                rinsingStatusFlow.emitOwnerIdError()
                return
            }

        val requestResult = machineRepository.getRinsingStatus(memberNumber, machineId, requestId)
        if (requestResult.isSuccess) {
            // Success can still carry null when the repository result holds a null value.
            val requestResponse = requestResult.getOrNull()
            rinsingStatusFlow.emit(
                GetRinsingStatusUseCaseState.Success(
                   requestResponse
                )
            )
        } else if (requestResult.isFailure) {
            // A failure whose exception has no message produces an Error with a null
            // errorResponse.
            val error = requestResult.exceptionOrNull()
            rinsingStatusFlow.emit(
                GetRinsingStatusUseCaseState.Error(errorResponse = error?.message)
            )
        }
    }

    fun watchGetRinsingStatusState(): SharedFlow<GetRinsingStatusUseCaseState> = rinsingStatusFlow

    private suspend fun MutableSharedFlow<GetRinsingStatusUseCaseState>.emitOwnerIdError() = emit(
        GetRinsingStatusUseCaseState.Error(errorResponse = "cannot find ownerId")
    )

}
