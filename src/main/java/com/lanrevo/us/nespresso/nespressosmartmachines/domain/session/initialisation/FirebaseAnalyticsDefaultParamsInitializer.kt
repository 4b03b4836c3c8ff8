/*
 * Analytics is initialized first, then the default bundle is built from the environment and set.
 * The step always returns Success(true), so a failure can only surface as a thrown exception.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.initialisation

import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.environment.ServerEnvironment
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.EnvironmentRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.FirebaseRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AnalyticsUtils
import javax.inject.Inject

/**
 * Starts analytics and sets the parameters sent with every event (market, language, segment,
 * server environment, app version).
 */
class FirebaseAnalyticsDefaultParamsInitializer @Inject constructor(
    private val firebaseRepository: FirebaseRepository,
    private val environmentRepository: EnvironmentRepository
) : Initializer {
    override suspend fun invoke(): InitializationResult {
        firebaseRepository.initializeAnalytics()
        val environment = environmentRepository.environment
        // The pair is language then location; marketId takes the location.
        val (language, location) = environmentRepository.languageAndLocation
        // landscape is the lowercase server environment name, and prodEnvironment is the text
        // "true" only for PRODUCTION, otherwise "false".
        firebaseRepository.setDefaultParams(
            AnalyticsUtils.defaultTrackingBundle(
                marketId = location,
                languageId = language,
                businessSegment = "b2c",
                landscape = environment.serverEnvironment.name.lowercase(),
                prodEnvironment = (environment.serverEnvironment == ServerEnvironment.PRODUCTION).toString(),
                version = environmentRepository.versionNameAndOsVersion.first
            )
        )
        return InitializationResult.Success(true)
    }
}
