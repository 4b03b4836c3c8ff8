/*
 * Runs use cases against the app's bundled asset files, read through AssetRepositoryImpl, while
 * the environment repository supplies the saved market. setUp builds the secure store, the
 * environment source and the remote config data source that the repositories need. Each test then
 * saves a market where one is needed and checks the values the use cases derive from the assets.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase

import android.app.Application
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import com.lanrevo.nespresso.FakeAndroidKeyStore
import com.lanrevo.nespresso.coreos.storage.secure.NNSecureDataStore
import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.AssetRepositoryImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.EnvironmentRepositoryImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent.PersistentEnvironmentDataSourceImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.remote.FirebaseRemoteDataSourceImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.helper.MarketFeaturesHelper
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.IsMarketFeatureAvailableUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.tools.PerformanceMetricsImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.util.CupCustomizationUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Use cases over the bundled asset files, read through the app's AssetRepositoryImpl. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AssetUseCasesTest {

    private lateinit var environment: EnvironmentRepositoryImpl
    private lateinit var assets: AssetRepositoryImpl

    @Before
    fun setUp() {
        // Installed before NNSecureDataStore is initialised, since the environment source persists
        // through that store.
        FakeAndroidKeyStore.install()
        val context = RuntimeEnvironment.getApplication()
        NNSecureDataStore.initSharedPreferences(context)
        val environmentSource = PersistentEnvironmentDataSourceImpl(context, NNSecureDataStore)
        environment = EnvironmentRepositoryImpl(environmentSource)
        // Besides the context, the asset repository takes a remote config data source built over
        // Firebase.remoteConfig and the same environment source.
        assets = AssetRepositoryImpl(
            context, FirebaseRemoteDataSourceImpl(Firebase.remoteConfig, PerformanceMetricsImpl(), environmentSource)
        )
    }

    @Test
    fun marketFeatureIsAvailableOnlyInTheMarketsThatListIt() {
        val isAvailable = IsMarketFeatureAvailableUseCase(assets, environment)
        // The use case reads the saved market on every call, so changing the market between checks
        // changes the answers.
        environment.saveLanguageAndLocation("us", "en")
        assertTrue(isAvailable(MarketFeaturesHelper.PRIVACY_DATA_SCREEN))
        assertFalse("unknown feature", isAvailable("no_such_feature"))
        environment.saveLanguageAndLocation("uk", "en")
        // A feature listed for one market is absent in another, while a different feature is
        // present there.
        assertFalse(isAvailable(MarketFeaturesHelper.PRIVACY_DATA_SCREEN))
        assertTrue(isAvailable(MarketFeaturesHelper.APP_PERMISSIONS))
    }

    @Test
    fun machineCareFlowsOfAnApplianceOverrideTheDefaultOnes() {
        val configuration = GetMachineCareConfigurationUseCase(assets)
        // Each execute call takes an appliance key. Flows defined for that appliance replace the
        // default ones, while other fields keep the defaults.
        val barista = configuration.execute("WHITE")
        assertEquals("cleaning_step_barista_first_description", barista.cleaningFlow?.flow?.first()?.description)
        assertEquals(listOf("machineCare_menu_cleaning"), barista.optionList?.flow?.map { it.title })
        val vertuo = configuration.execute("VENUS")
        assertEquals("cleaning_step_pop_first_description", vertuo.cleaningFlow?.flow?.first()?.description)
        assertEquals(4, vertuo.descalingFlow?.instructionsCount)
        // the info sections are the same for every appliance
        assertEquals(barista.descalingInfo, configuration.execute("VENUS_MINI").descalingInfo)
    }

    @Test
    fun cupCustomisationTableGivesEachCupItsVolumesAndTheSavedVolumeByCupIndex() {
        val cups = GetCupCustomizationTableUseCase(assets).execute()!!.cups
        // Found by its size resource key, not by its position in the table.
        val espresso = cups.first { it.size == "cupCustomization_espresso_size" }
        assertEquals(40, espresso.volume.target.value)
        // The temperature delta runs from -2 below the target through 0 to +2 above it.
        assertEquals(listOf(-2, 0, 2), with(espresso.deltaTemp) { listOf(low.value, target.value, high.value) })
        // One target volume per cup, joined with ';' in table order, so the entry at
        // espresso.index is espresso's own volume.
        val saved = cups.joinToString(";") { it.volume.target.value.toString() }
        assertEquals(espresso.volume.target.value, CupCustomizationUtils.getSetCupVolume(saved, espresso.index))
        // An empty saved string gives null rather than a volume.
        assertNull("no saved volumes", CupCustomizationUtils.getSetCupVolume("", espresso.index))
        // cups.size is one past the last entry, so the lookup finds nothing and returns null.
        assertNull("index past the saved list", CupCustomizationUtils.getSetCupVolume(saved, cups.size))
    }
}
