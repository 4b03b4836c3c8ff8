/*
 * Lists the states of a contact-us load, which GetContactUsInfoUseCase publishes through its
 * StateFlow.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.support

sealed class GetContactUsInfoUseCaseState {
    data object Idle : GetContactUsInfoUseCaseState()
    /**
     * GetContactUsInfoUseCase never sets this state, so observers see Idle, then Success or Error.
     */
    data object Loading : GetContactUsInfoUseCaseState()
    data class Success(val contactUsInfo: SupportInfo?) : GetContactUsInfoUseCaseState()
    data class Error(val errorResponse: String?) : GetContactUsInfoUseCaseState()
}
