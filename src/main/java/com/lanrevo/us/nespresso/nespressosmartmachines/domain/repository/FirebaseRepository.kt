/*
 * Groups analytics, remote config and performance tracing behind one interface. Screens and events
 * are tracked with optional Bundle parameters. User properties are set from personal info or one
 * key at a time, and are exposed as a string HashMap.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository

import android.os.Bundle
import com.lanrevo.nespresso.model.user.PersonalInfoResponse
import java.util.HashMap

interface FirebaseRepository {
    fun trackScreen(screenName: String, params: Bundle?)
    fun trackEvent(name: String, params: Bundle? = null)
    /**
     * A single method both starts and stops a named trace, and the startTrace flag picks which.
     */
    fun handlePerformanceTrace(startTrace: Boolean, traceName: String)
    fun setDefaultParams(params: Bundle)
    suspend fun initializeFirebaseRemoteConfig()
    suspend fun isForceUpdateNeeded(): Boolean
    suspend fun initializeAnalytics()
    fun setUserProperties(personalInfo: PersonalInfoResponse)
    fun setPerformanceAttributes(personalInfo: PersonalInfoResponse)
    fun setUserProperty(key: String, value: String)
    fun clearUserProperties()
    val userProperties: HashMap<String, String>
}
