/*
 * Always reports Success(true), whatever the fetch outcome, so remote config never stops the
 * session.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.initialisation

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.FirebaseRepository
import javax.inject.Inject

/**
 * Fetches and activates remote config; fetch failures are logged by the data source and the
 * defaults stay active.
 */
class FirebaseRemoteConfigInitializer @Inject constructor(
    private val firebaseRepository: FirebaseRepository
) : Initializer {
    override suspend fun invoke(): InitializationResult {
        // Suspends until the repository call returns; only an exception thrown from it can end
        // this step in any other way.
        firebaseRepository.initializeFirebaseRemoteConfig()
        return InitializationResult.Success(true)
    }
}
