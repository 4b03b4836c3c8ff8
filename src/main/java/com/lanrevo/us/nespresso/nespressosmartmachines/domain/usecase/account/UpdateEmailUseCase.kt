/*
 * Forwards a new email address to the account repository and returns its Result of EditEmailStatus
 * unchanged.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.account

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.entity.account.EditEmailStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.AccountDataRepository

import javax.inject.Inject

class UpdateEmailUseCase @Inject constructor(
    private val accountDataRepository: AccountDataRepository
) {
    /**
     * Suspends for the repository call and passes the email on as given, without validating or
     * trimming it here.
     */
    suspend operator fun invoke(
        email: String
    ): Result<EditEmailStatus> = accountDataRepository.updateEmail(email)
}
