/*
 * Hilt module installed in the application-wide component that tells Hilt how to build shared
 * services: coroutine scopes, ECAPI, IDP and NCS configurations and clients, Adjust setup, secure
 * storage, review, Bluetooth, network, IoT, strings and analytics. The three configuration objects
 * read the saved environment through getters on every access, so their country, language and URLs
 * follow changes made after the object was built. The ECAPI and IDP configurations share one base
 * URL helper, and all three receive the same app name and version string. Providers marked
 * Singleton are built once; the rest build a new instance at each injection.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.di

import android.app.Application
import android.content.Context
import android.net.Uri
import android.provider.Settings

import com.adjust.sdk.AdjustAttribution
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.remoteConfig
import com.lanrevo.nespresso.core.analytics.service.AnalyticsFactory
import com.lanrevo.nespresso.core.deeplinks.adjust.AdjustInitializer
import com.lanrevo.nespresso.core.deeplinks.adjust.AdjustInitializerImpl
import com.lanrevo.nespresso.core.deeplinks.adjust.NespressoAdjustConfig
import com.lanrevo.nespresso.core.translation.TranslationServiceImpl
import com.lanrevo.nespresso.coreos.log.NNLoggerImpl
import com.lanrevo.nespresso.coreos.storage.secure.NNSecureDataStore
import com.lanrevo.nespresso.idp.service.IdpService
import com.lanrevo.nespresso.idp.service.auth.AuthenticationProvider
import com.lanrevo.nespresso.idp.service.impl.IdpServiceImpl
import com.lanrevo.nespresso.idp.util.FrontEnd
import com.lanrevo.nespresso.idp.util.IdpChannel
import com.lanrevo.nespresso.idp.util.IdpConfiguration
import com.lanrevo.nespresso.ncs.NcsChannel
import com.lanrevo.nespresso.ncs.NcsConfig
import com.lanrevo.nespresso.push.PushManager
import com.lanrevo.nespresso.push.PushManagerFactory
import com.lanrevo.nespresso.service.EcapiService
import com.lanrevo.nespresso.service.impl.EcapiServiceImpl
import com.lanrevo.nespresso.util.EcapiChannel
import com.lanrevo.nespresso.util.EcapiConfiguration
import com.lanrevo.us.nespresso.iot.provider.IoTMachineTypeProvider
import com.lanrevo.us.nespresso.iot.provider.IoTMarketProvider
import com.lanrevo.us.nespresso.nespressosmartmachines.data.provider.InAppReviewManager
import com.lanrevo.us.nespresso.nespressosmartmachines.data.provider.IoTMachineTypeProviderImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.data.provider.IoTMarketProviderImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.data.provider.PlayStoreReviewManager
import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.resources.StringProviderImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent.PersistentEnvironmentDataSource
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.entity.clock.Clock
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.entity.clock.ClockImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.resources.StringProvider
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.GetBluetoothOnUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.tools.PerformanceMetrics
import com.lanrevo.us.nespresso.nespressosmartmachines.tools.PerformanceMetricsImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.util.NetworkConnectionManager
import com.lanrevo.us.nespresso.nespressosmartmachines.util.NetworkConnectionManagerImpl

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import javax.inject.Named
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

import timber.log.Timber

/**
 * Hilt calls these provider functions from generated code, so they have no direct callers in
 * source.
 */
@Suppress("unused")
@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    /**
     * Unqualified singleton scope on the Default dispatcher. The SupervisorJob keeps one failing
     * child from cancelling its siblings. It is a separate binding from the
     * ComponentCoroutineScope-qualified scope.
     */
    @Provides
    @Singleton
    fun provideCoroutineScope(): CoroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * The declared return type makes Hilt bind the interface type. Without it, the inferred return
     * type would be the Impl class, and injecting AdjustInitializer would fail to resolve.
     */
    @Provides
    @Singleton
    fun provideAdjustInitializer(
        @ApplicationContext context: Context,
        config: NespressoAdjustConfig
    ): AdjustInitializer = AdjustInitializerImpl(context, config)

    /**
     * Built once and shared by every class that injects PerformanceMetrics.
     */
    @Provides
    @Singleton
    fun provideFirebasePerformance(): PerformanceMetrics =
        PerformanceMetricsImpl()

    /**
     * Unscoped, so each injection gets a new object, but the object holds only the data source and
     * reads it lazily. Language maps "nb" to "no": takeIf yields null for "nb" and the elvis
     * returns "no", while "en" passes through unchanged.
     */
    @Provides
    fun provideInitialEcapiConfiguration(
        dataSource: PersistentEnvironmentDataSource,
        @Named("AppNameAndVersion") appNameAndVersion: String
    ): EcapiConfiguration =
        object : EcapiConfiguration {
            override val country: String
                get() = dataSource.environmentData.location
            override val language: String
                get() = dataSource.environmentData.language.takeIf { it != "nb" } ?: "no"

            override val channel: EcapiChannel
                get() = EcapiChannel.B2C

            override val baseUrl: String
                get() = ecapiBaseUrl(dataSource)

            // Unlike the other members, this is captured once when the object is created, not
            // re-read.
            override val appNameAndVersion = appNameAndVersion

            // Logging is always on for ECAPI, while the NCS configuration below turns it off.
            override val loggingEnabled: Boolean
                get() = true
        }

    /**
     * Unscoped, so each injection pairs a new EcapiServiceImpl with whatever IdpService Hilt
     * supplies, itself unscoped.
     */
    @Provides
    fun provideEcapiService(configurations: EcapiConfiguration, idpService: IdpService): EcapiService =
        EcapiServiceImpl(idpService = idpService, configuration = configurations)

    /**
     * Uses the same country, language and "nb" to "no" rule and the same base URL helper as the
     * ECAPI configuration, and adds the NCS base URL.
     */
    @Provides
    fun provideInitialIdpConfiguration(
        dataSource: PersistentEnvironmentDataSource,
        @Named("AppNameAndVersion") appNameAndVersion: String
    ): IdpConfiguration =
        object : IdpConfiguration {
            override val country: String
                get() = dataSource.environmentData.location

            override val language: String
                get() = dataSource.environmentData.language.takeIf { it != "nb" } ?: "no"

            override val channel: IdpChannel
                get() = IdpChannel.B2C

            override val baseUrl: String
                get() = ecapiBaseUrl(dataSource)

            // Read from the same server environment that feeds the NCS push configuration's
            // baseUrl.
            override val baseUrlNcs: String
                get() = dataSource.environmentData.serverEnvironment.ncsBaseUrl

            override val frontEnd: FrontEnd
                get() = FrontEnd.ANDROID_APP_V2

            override val appNameAndVersion = appNameAndVersion

            override val loggingEnabled: Boolean
                get() = true
        }

    /**
     * Unscoped, so every consumer of IdpService, including provideEcapiService and
     * provideAuthenticationProviderSource, receives its own IdpServiceImpl.
     */
    @Provides
    fun provideIdpService(
        @ApplicationContext context: Context,
        configurations: IdpConfiguration
    ): IdpService =
        IdpServiceImpl(context = context, configuration = configurations)

    /**
     * Singleton, but the getters still read the data source on each access, so environment changes
     * still show through.
     */
    @Provides
    @Singleton
    fun provideNcsPushServiceConfiguration(
        dataSource: PersistentEnvironmentDataSource,
        @Named("AppNameAndVersion") appNameAndVersion: String
    ): NcsConfig =
        object : NcsConfig {
            override val country: String
                get() = dataSource.environmentData.location

            // No "nb" mapping here: a saved language of "nb" is passed to NCS as "nb".
            override val language: String
                get() = dataSource.environmentData.language

            override val channel: NcsChannel
                get() = NcsChannel.B2C

            override val baseUrl: String
                get() = dataSource.environmentData.serverEnvironment.ncsBaseUrl

            override val appNameAndVersion: String = appNameAndVersion

            override val loggingEnabled: Boolean
                get() = false
        }

    /**
     * Takes the provider from a freshly injected IdpService, not from a shared one.
     */
    @Provides
    fun provideAuthenticationProviderSource(idpService: IdpService): AuthenticationProvider =
        idpService.authenticationProvider

    /**
     * Unscoped, so each injection runs the factory again, using the ComponentCoroutineScope scope
     * rather than the default singleton scope.
     */
    @Provides
    fun providePushManager(
        @ApplicationContext context: Context,
        @ComponentCoroutineScope scope: CoroutineScope,
        ncsConfig: NcsConfig
    ): PushManager {
        // The cast throws ClassCastException if the application context is not an Application.
        // ANDROID_ID is read from system settings at each call.
        return PushManagerFactory.create(
            application = context.applicationContext as Application,
            ncsConfig = ncsConfig,
            configurations = emptyList(),
            coroutineScope = scope,
            androidAppId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID),
            shouldUpdatePreferences = false
        )
    }

    /**
     * Built once and shared by every class that injects Clock.
     */
    @Provides
    @Singleton
    fun provideClock(): Clock = ClockImpl()

    /**
     * Returns the default Firebase Remote Config instance.
     */
    @Provides
    @Singleton
    fun provideFirebaseRemoteConfig(): FirebaseRemoteConfig = Firebase.remoteConfig

    /**
     * NNSecureDataStore is used as a single object, and its shared preferences are initialised
     * with the context before any injector receives it.
     */
    @Provides
    @Singleton
    fun provideSecureDataStore(@ApplicationContext context: Context): NNSecureDataStore =
        NNSecureDataStore.also { it.initSharedPreferences(context) }

    /**
     * Both Adjust listeners delegate to the private handlers at the bottom of this module.
     */
    @Provides
    @Singleton
    fun provideNespressoAdjustConfig(): NespressoAdjustConfig {
        return NespressoAdjustConfig(
            appToken = "YOUR_ADJUST_APP_TOKEN",
            onAttributionChangedListener = { onAttributionChanged(it) },
            onDeferredDeeplinkResponseListener = { onDeferredDeeplinkResponse(uri = it) }
        )
    }

    @Provides
    @Singleton
    fun provideInAppReviewManager(@ApplicationContext context: Context): InAppReviewManager =
        PlayStoreReviewManager(context)


    @Provides
    @Singleton
    fun provideGetBluetoothUseCase(@ApplicationContext context: Context): GetBluetoothOnUseCase = GetBluetoothOnUseCase(
        context = context
    )


    /**
     * Calls provideCoroutineScope() directly instead of injecting it, so this manager gets its own
     * new scope, not the singleton scope Hilt hands out.
     */
    @Provides
    @Singleton
    fun provideNetworkConnectionManager(@ApplicationContext context: Context): NetworkConnectionManager =
        NetworkConnectionManagerImpl(
            context = context,
            coroutineScope = provideCoroutineScope()
        )

    /**
     * The market provider reads the same persistent environment data source as the configurations.
     */
    @Provides
    @Singleton
    fun provideIoTMarketProvider(dataSource: PersistentEnvironmentDataSource): IoTMarketProvider =
        IoTMarketProviderImpl(dataSource)

    @Provides
    @Singleton
    fun provideIoTMachineType(): IoTMachineTypeProvider =
        IoTMachineTypeProviderImpl()

    /**
     * Shared by the ECAPI, IDP and NCS configurations. It is unscoped but returns a constant
     * string.
     */
    @Named("AppNameAndVersion")
    @Provides
    fun provideAppNameAndVersion(): String {
        return "nn-smart-app-b2c-android/1.2.7"
    }

    /**
     * The ECAPI base URL of the saved server environment, for the ECAPI and sign-in
     * configurations; the system property ecapi.baseUrl (a local server) overrides it when set.
     */
    private fun ecapiBaseUrl(dataSource: PersistentEnvironmentDataSource): String =
        System.getProperty("ecapi.baseUrl") ?: dataSource.environmentData.serverEnvironment.ecapiBaseUrl

    /**
     * Only logs; the attribution argument is not read.
     */
    private fun onAttributionChanged(attribution: AdjustAttribution?) {
        Timber.d("Adjust - onAttributionChangedListener called")
    }

    /**
     * Logs the response and always returns true, which Adjust treats as permission to open the
     * deferred deep link itself.
     */
    private fun onDeferredDeeplinkResponse(uri: Uri?): Boolean {
        Timber.d("onDeferredDeeplinkResponseCallback called")
        return true
    }

    /**
     * Wraps the context returned by TranslationServiceImpl.buildContext, so strings resolve
     * through that context.
     */
    @Provides
    @Singleton
    fun provideStringProvider(@ApplicationContext context: Context): StringProvider {
        return StringProviderImpl(TranslationServiceImpl.buildContext(context))
    }

    /**
     * The analytics logger is named "analytics" and has debug mode turned off.
     */
    @Provides
    @Singleton
    fun provideAnalyticsFactory() = AnalyticsFactory(
        logger = NNLoggerImpl(loggerName = "analytics", enableDebugMode = false)
    )
}
