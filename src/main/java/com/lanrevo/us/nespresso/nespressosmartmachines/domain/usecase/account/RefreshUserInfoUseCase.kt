/*
 * Triggers a reload of user data through the user repository.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.account

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.UserDataRepository

import javax.inject.Inject

class RefreshUserInfoUseCase @Inject constructor(
    private val userDataRepository: UserDataRepository
) {
    /**
     * Returns nothing, so any loaded data or error is not surfaced by this call.
     */
    operator fun invoke() {
        userDataRepository.load()
    }
}
