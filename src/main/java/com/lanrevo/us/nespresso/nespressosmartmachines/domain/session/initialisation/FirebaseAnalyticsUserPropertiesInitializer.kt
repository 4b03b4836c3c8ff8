/*
 * Suspends until the user data is available, then pushes the personal info to analytics and to
 * performance monitoring.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.initialisation

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.FirebaseRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.UserDataRepository
import javax.inject.Inject

/**
 * Waits for the signed-in user's data (loaded by UserDataInitializer) and sets the analytics user
 * properties and performance attributes from the personal info. Success(false) when there is none.
 */
class FirebaseAnalyticsUserPropertiesInitializer @Inject constructor(
    private val firebaseRepository: FirebaseRepository,
    private val userDataRepository: UserDataRepository
) : Initializer {
    override suspend fun invoke(): InitializationResult {
        // A failed load, a null result or missing personal info all give Success(false), never
        // Failure, so the session continues without user properties.
        val personalInfo = userDataRepository.awaitData().getOrNull()?.personalInfo
            ?: return InitializationResult.Success(false)
        firebaseRepository.setUserProperties(personalInfo)
        // Both calls take the same personal info, with user properties set first.
        firebaseRepository.setPerformanceAttributes(personalInfo)
        return InitializationResult.Success(true)
    }
}
