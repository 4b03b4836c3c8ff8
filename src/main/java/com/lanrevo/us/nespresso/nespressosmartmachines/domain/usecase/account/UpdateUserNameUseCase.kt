/*
 * Lets callers update a user's first and last name by invoking the use case like a function.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.account

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.AccountDataRepository

import javax.inject.Inject

class UpdateUserNameUseCase @Inject constructor(private val accountDataRepository: AccountDataRepository) {
    /**
     * Both names pass through unchanged, and the result type is whatever the repository's
     * updateUserName returns.
     */
    suspend operator fun invoke(firstName: String, lastName: String) =
        accountDataRepository.updateUserName(firstName, lastName)
}
