package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.FirebaseRepository
import javax.inject.Inject

/**
 * Use case for tracking user properties in Firebase Analytics.
 *
 * @property analyticsRepository The repository used to interact with Firebase Analytics.
 */
class TrackUserPropertiesUseCase @Inject constructor(
    private val analyticsRepository: FirebaseRepository
) {
    /**
     * Tracks a user property in Firebase Analytics.
     *
     * @param key The key of the user property.
     * @param value The value of the user property.
     */
    operator fun invoke(key: String, value: String) {
        // Key and value are forwarded unchanged; any limits on names or lengths are left to the
        // repository.
        analyticsRepository.setUserProperty(key, value)
    }
}
