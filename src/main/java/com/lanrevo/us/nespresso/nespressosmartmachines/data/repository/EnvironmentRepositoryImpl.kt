/*
 * Serves the stored environment, the user's language and location, the device locale, store
 * choices and a benefits flag. Most members read from or write to the persistent environment data
 * source. Every getter is evaluated again on each read, so this class caches nothing and always
 * reflects the latest stored values.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.repository

import com.lanrevo.nespresso.coreos.device.DeviceInfo
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.environment.Environment
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.environment.ServerEnvironment
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent.PersistentEnvironmentDataSource
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.entity.store.Store
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.EnvironmentRepository
import javax.inject.Inject

class EnvironmentRepositoryImpl @Inject constructor(
    private val persistentEnvironmentDataSource: PersistentEnvironmentDataSource
) : EnvironmentRepository {

    override val environment get() = persistentEnvironmentDataSource.environmentData

    override fun saveEnvironment(environment: Environment?) {
        // A null environment is passed through to the data source unchanged.
        persistentEnvironmentDataSource.saveEnvironmentData(environment)
    }

    /**
     * The data source gives location first; this pair is read as language first.
     */
    override val languageAndLocation get() = persistentEnvironmentDataSource.userLocationAndLanguage
        .let { (location, language) -> language to location }

    /**
     * Takes location first, the order the data source uses, which is the reverse of the pair that
     * languageAndLocation returns.
     */
    override fun saveLanguageAndLocation(location: String, language: String) {
        persistentEnvironmentDataSource.saveUserLocationAndLanguage(location, language)
    }

    /**
     * Language and region come from the device at each read, not from any saved user choice.
     */
    override val deviceLanguage
        get() = DeviceInfo.getCurrentDeviceLanguage()

    override val deviceRegion
        get() = DeviceInfo.getCurrentDeviceRegion()

    /**
     * A fixed list of four environments, built anew on each read and kept in the order shown.
     */
    override val serverEnvironments
        get() = listOf(
            ServerEnvironment.VST,
            ServerEnvironment.ROLLOUT,
            ServerEnvironment.NESINT2,
            ServerEnvironment.PRODUCTION
        )

    override val versionNameAndOsVersion
        get() = persistentEnvironmentDataSource.versionNameAndOsVersion

    override val deviceStores
        get() = persistentEnvironmentDataSource.supportedStores

    override val defaultCountryAndLanguage
        get() = persistentEnvironmentDataSource.defaultCountryAndLanguage

    /**
     * Recomputed on each read from the current supported stores, so a change to deviceStores
     * changes the result.
     */
    override val initialStore
        get() = persistentEnvironmentDataSource.getInitialStore(deviceStores)

    override fun getInitialLanguage(store: Store) = persistentEnvironmentDataSource.getInitialLanguage(store)

    override fun shouldShowBenefits() = persistentEnvironmentDataSource.shouldShowBenefits()

    /**
     * Stores false, so shouldShowBenefits reports the benefits as hidden until clearShowBenefits
     * stores true again.
     */
    override fun hideBenefits() {
        persistentEnvironmentDataSource.setShowBenefits(false)
    }

    override fun clearShowBenefits() {
        persistentEnvironmentDataSource.setShowBenefits(true)
    }

}
