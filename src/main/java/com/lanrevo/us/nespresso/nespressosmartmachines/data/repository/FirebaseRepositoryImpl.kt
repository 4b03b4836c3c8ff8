/*
 * Sends analytics events, user properties and performance traces to their data sources, gating
 * each call on cookie consent. Targeting consent gates analytics calls, and performance consent
 * gates traces and attributes. The userProperties map collects member details in
 * setUserProperties, and a launched coroutine later pushes the whole map once the app instance id
 * arrives. The initialization and force-update calls are passed straight to the Firebase data
 * sources without any consent check.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.repository

import android.os.Bundle
import com.lanrevo.nespresso.core.analytics.service.AnalyticsConfig
import com.lanrevo.nespresso.model.user.PersonalInfoResponse
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent.PersistentEnvironmentDataSource
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.remote.AnalyticsDataSource
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.remote.FirebaseRemoteDataSource
import com.lanrevo.us.nespresso.nespressosmartmachines.di.ComponentCoroutineScope
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.FirebaseRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.cookie.CookieConsentRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.tools.PerformanceMetrics
import java.util.HashMap
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FirebaseRepositoryImpl @Inject constructor(
    @ComponentCoroutineScope private val scope: CoroutineScope,
    private val firebaseRemoteDataSource: FirebaseRemoteDataSource,
    private val analyticsDataSource: AnalyticsDataSource,
    private val performanceMetrics: PerformanceMetrics,
    private val persistentEnvironmentDataSource: PersistentEnvironmentDataSource,
    private val consentRepository: CookieConsentRepository,
) : FirebaseRepository {

    /**
     * Filled by setUserProperties and by the coroutine it launches, and emptied by
     * clearUserProperties; entries persist between calls until it is cleared.
     */
    override val userProperties: HashMap<String, String> = hashMapOf()

    private fun isTargetingConsentEnabled(): Boolean {
        return consentRepository.isTargetingConsentEnabled()
    }

    private fun isPerformanceConsentEnabled(): Boolean {
        return consentRepository.isPerformanceConsentEnabled()
    }

    private fun putClubMemberId(personalInfo: PersonalInfoResponse) {
        userProperties["club_member_id"] = personalInfo.memberNumber
    }

    override fun clearUserProperties() {
        // This call goes straight to the data source rather than through setUserProperty, so it is
        // sent even when targeting consent is off.
        analyticsDataSource.setUserProperty("club_member_login_status", false.toString())
        userProperties.clear()
    }

    /**
     * With performance consent, true starts the named trace and false stops it; without consent,
     * neither call is made.
     */
    override fun handlePerformanceTrace(startTrace: Boolean, traceName: String) {
        if (isPerformanceConsentEnabled()) {
            if (startTrace) {
                performanceMetrics.startTrace(traceName)
            } else {
                performanceMetrics.stopTrace(traceName)
            }
        }
    }

    override suspend fun initializeAnalytics() {
        analyticsDataSource.init(listOf(AnalyticsConfig.Firebase))
    }

    override suspend fun initializeFirebaseRemoteConfig() {
        firebaseRemoteDataSource.init()
    }

    override suspend fun isForceUpdateNeeded(): Boolean {
        return firebaseRemoteDataSource.getUpdateAlert()
    }

    override fun setDefaultParams(params: Bundle) {
        if (isTargetingConsentEnabled()) {
            analyticsDataSource.setDefaultParams(params)
        }
    }

    /**
     * Uses the same club_member_id key as the analytics user property, but the value goes to
     * performance metrics.
     */
    override fun setPerformanceAttributes(personalInfo: PersonalInfoResponse) {
        if (isPerformanceConsentEnabled()) {
            personalInfo.run {
                performanceMetrics.putAttribute("club_member_id", memberNumber)
            }
        }
    }

    override fun setUserProperty(key: String, value: String) {
        if (isTargetingConsentEnabled()) {
            analyticsDataSource.setUserProperty(key, value)
        }
    }

    override fun setUserProperties(personalInfo: PersonalInfoResponse) {
        if (isTargetingConsentEnabled()) {
            with(userProperties) {
                put("club_member_login_status", true.toString())
                // The market value comes from the stored environment's location, so a location of
                // "us" is stored as "US".
                val location = persistentEnvironmentDataSource.environmentData.location
                put("market", location.uppercase())
                putClubMemberId(personalInfo)
            }
            // The user id is sent right away, before the asynchronous instance-id lookup below.
            analyticsDataSource.setUserId(personalInfo.memberNumber)
            scope.launch {
                // If the instance id comes back null, nothing in the map is sent, although the
                // entries put above stay in userProperties.
                analyticsDataSource.getApplicationInstanceId()?.let { instanceId ->
                    userProperties["gaclient_id"] = instanceId
                    // consent was already checked above, so properties go straight to the data source
                    for (prop in userProperties) {
                        // Every entry in the map is sent, including any left over from earlier
                        // calls, because the map is not cleared here.
                        analyticsDataSource.setUserProperty(prop.key, prop.value)
                    }
                }
            }
        }
    }

    /**
     * Screen views and custom events are logged only with targeting consent, and a null params
     * bundle is passed along as is.
     */
    override fun trackScreen(screenName: String, params: Bundle?) {
        if (isTargetingConsentEnabled()) {
            analyticsDataSource.logEventScreenView(screenName, params)
        }
    }

    override fun trackEvent(name: String, params: Bundle?) {
        if (isTargetingConsentEnabled()) {
            analyticsDataSource.logCustomEvent(name, params)
        }
    }

}
