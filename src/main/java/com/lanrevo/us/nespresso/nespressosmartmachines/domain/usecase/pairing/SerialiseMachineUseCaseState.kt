/*
 * States of a machine serialisation request: idle, loading, an error with an optional message, or
 * success carrying an optional serialised string.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing

sealed class SerialiseMachineUseCaseState {
    data object Idle : SerialiseMachineUseCaseState()
    data object Loading : SerialiseMachineUseCaseState()
    data class Error(val errorResponse: String?) : SerialiseMachineUseCaseState()
    data class Success(val serialisedMachine: String?) : SerialiseMachineUseCaseState()
}
