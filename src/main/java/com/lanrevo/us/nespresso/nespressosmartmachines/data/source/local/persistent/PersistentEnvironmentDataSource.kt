/*
 * Declares the persisted environment settings: server environment, store and language selection,
 * mock-data flag, push providers and benefits flag, plus read-only device details.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent

import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.environment.Environment
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.environment.ServerEnvironment
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.entity.store.Store
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.environment.Language
import com.lanrevo.us.nespresso.nespressosmartmachines.util.push.PushProvider

interface PersistentEnvironmentDataSource {

    /**
     * Pair of (country, language) from the device's first locale.
     */
    val defaultCountryAndLanguage: Pair<String, String>
    val environmentData: Environment
    fun getInitialLanguage(initialStore: Store): Language?
    val initialMockData: Boolean
    val initialServerEnvironment: ServerEnvironment?
    fun getInitialStore(stores: List<Store>): Store?
    fun getPushProviders(storeId: String): List<PushProvider>
    val supportedStores: List<Store>
    /**
     * Pair of (store id, language id) as currently stored.
     */
    val userLocationAndLanguage: Pair<String, String>
    /**
     * Pair of (version name, OS API level).
     */
    val versionNameAndOsVersion: Pair<String, Int>
    /**
     * A null environment resets every setting to its default.
     */
    fun saveEnvironmentData(environment: Environment?)
    fun saveUserLocationAndLanguage(locationId: String, languageId: String)
    fun setShowBenefits(value: Boolean)
    fun shouldShowBenefits(): Boolean

}
