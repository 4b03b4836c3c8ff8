/*
 * Lists the states the cancel use case publishes; only Success and Error are results.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.machine.readcapsule

/**
 * UseCase state emitted by CancelReadCapsuleUseCase.execute()
 */
sealed class CancelReadCapsuleUseCaseState {
    data object Idle : CancelReadCapsuleUseCaseState()
    data object Loading : CancelReadCapsuleUseCaseState()
    /**
     * Success has no payload, because the response value is dropped on success.
     */
    data object Success : CancelReadCapsuleUseCaseState()

    data class Error(
        val errorResponse: String?
    ) : CancelReadCapsuleUseCaseState()
}
