package com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository

import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.environment.Environment
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.environment.ServerEnvironment
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.entity.store.Store
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.environment.Language

interface EnvironmentRepository {
    /**
     * Region and language come from the device settings.
     */
    fun getDeviceRegion(): String
    fun getDeviceLanguage(): String
    fun getInitialStore(): Store?
    fun getDeviceStores(): List<Store>
    /**
     * Gives the app version name together with the OS version number.
     */
    fun getVersionNameAndOsVersion(): Pair<String, Int>
    fun getServerEnvironments(): List<ServerEnvironment>
    fun getEnvironment(): Environment
    /**
     * Accepts null.
     */
    fun saveEnvironment(environment: Environment?)
    fun clearShowBenefits()
    fun hideBenefits()
    /**
     * Reports whether the benefits screen should still be shown; hideBenefits turns it off and
     * clearShowBenefits resets that.
     */
    fun shouldShowBenefits(): Boolean
    fun getDefaultCountryAndLanguage(): Pair<String, String>
    fun getLanguageAndLocation(): Pair<String, String>
    /**
     * Null when the store offers no suitable language.
     */
    fun getInitialLanguage(store: Store): Language?
    fun saveLanguageAndLocation(location: String, language: String)
}
