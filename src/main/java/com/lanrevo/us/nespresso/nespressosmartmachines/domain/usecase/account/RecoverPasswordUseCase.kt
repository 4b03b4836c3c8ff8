/*
 * Asks the account repository to start password recovery for an email address.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.account

import com.lanrevo.nespresso.response.Empty
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.AccountDataRepository

import javax.inject.Inject

class RecoverPasswordUseCase @Inject constructor(
    private val accountDataRepository: AccountDataRepository
) {
    /**
     * Passes the email through unchanged and returns the repository's Result as is, so success or
     * failure is read from it.
     */
    suspend fun execute(email: String): Result<Empty> = accountDataRepository.recoverPassword(email)
}
