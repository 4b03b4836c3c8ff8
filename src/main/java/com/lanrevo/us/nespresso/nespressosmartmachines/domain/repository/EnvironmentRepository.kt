/*
 * Describes device and server environment settings: region, language, stores, app and OS versions,
 * the selected Environment, and the saved language and location, plus a flag that controls showing
 * benefits.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository

import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.environment.Environment
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.environment.ServerEnvironment
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.entity.store.Store
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.environment.Language

interface EnvironmentRepository {
    val deviceRegion: String
    val deviceLanguage: String
    /**
     * The initial store may be null, unlike the non-null deviceStores list.
     */
    val initialStore: Store?
    val deviceStores: List<Store>
    /**
     * Pairs the version name string with the OS version as an Int.
     */
    val versionNameAndOsVersion: Pair<String, Int>
    val serverEnvironments: List<ServerEnvironment>
    val environment: Environment
    fun saveEnvironment(environment: Environment?)
    fun clearShowBenefits()
    fun hideBenefits()
    fun shouldShowBenefits(): Boolean
    val defaultCountryAndLanguage: Pair<String, String>
    val languageAndLocation: Pair<String, String>
    fun getInitialLanguage(store: Store): Language?
    fun saveLanguageAndLocation(location: String, language: String)
}
