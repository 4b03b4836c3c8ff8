/*
 * Loads user data into its repository when none is held yet, and reports through the Success flag
 * whether a load was needed.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.initialisation

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.UserDataRepository

import javax.inject.Inject

class UserDataInitializer @Inject constructor(
    private val userDataRepository: UserDataRepository
) : Initializer {
    override suspend fun invoke(): InitializationResult {
        if (userDataRepository.data == null) {
            userDataRepository.load()
            // Success(false) means a load just ran; the Success(true) below means data was already
            // present and nothing was loaded.
            return InitializationResult.Success(false)
        }

        return InitializationResult.Success(true)
    }
}
