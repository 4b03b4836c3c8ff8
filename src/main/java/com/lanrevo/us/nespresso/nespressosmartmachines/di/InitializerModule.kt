/*
 * Groups startup and logout work into qualified collections that Hilt injects elsewhere:
 * initializers to run before sign-in, initializers to run once a user is authenticated, and
 * cleaners that reset cached state. Each provider only assembles instances that come from their
 * own bindings, and the authenticated set is built on top of the user-data set. None of the
 * providers is scoped, so each injection gets a freshly built collection holding whatever
 * instances those bindings return.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.di

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.TranslationInitializer
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.cleanup.Cleaner
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.initialisation.FirebaseAnalyticsDefaultParamsInitializer
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.initialisation.FirebaseAnalyticsUserPropertiesInitializer
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.initialisation.FirebaseRemoteConfigInitializer
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.initialisation.Initializer
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.initialisation.OneTrustInitializer
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.initialisation.StoreDataInitializer
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.initialisation.UserDataInitializer
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@InstallIn(SingletonComponent::class)
@Module
object InitializerModule {

    /**
     * A List keeps the given order, so a consumer that iterates it meets the OneTrust initializer
     * first and translations last.
     */
    @UnauthenticatedInitializers
    @Provides
    fun provideUnauthenticatedInitializers(
        oneTrustInitializer: OneTrustInitializer,
        firebaseRemoteConfigInitializer: FirebaseRemoteConfigInitializer,
        firebaseAnalyticsDefaultParamsInitializer: FirebaseAnalyticsDefaultParamsInitializer,
        translationsInitializer: TranslationInitializer
    ): List<Initializer> =
        listOf(
            oneTrustInitializer,
            firebaseRemoteConfigInitializer,
            firebaseAnalyticsDefaultParamsInitializer,
            translationsInitializer
        )

    @AuthenticatedUserDataInitializers
    @Provides
    fun provideAuthenticatedUserDataInitializers(
        userDataInitializer: UserDataInitializer,
        storeDataInitializer: StoreDataInitializer
    ): Set<@JvmSuppressWildcards Initializer> {
        return setOf(userDataInitializer, storeDataInitializer)
    }

    @AuthenticatedInitializers
    @Provides
    fun provideAuthenticatedInitializers(
        firebaseAnalyticsUserPropertiesInitializer: FirebaseAnalyticsUserPropertiesInitializer,
        @AuthenticatedUserDataInitializers authenticatedUserDataInitializers: Set<@JvmSuppressWildcards Initializer>
    ): Set<@JvmSuppressWildcards Initializer> {
        // Kotlin's setOf and plus keep insertion order, so the user and store initializers come
        // before the analytics user-properties one. An element already present would not be added
        // twice.
        return authenticatedUserDataInitializers + setOf(firebaseAnalyticsUserPropertiesInitializer)
    }

    @Cleaners
    @Provides
    fun provideCleaners(
        userDataCleaner: Cleaner.UserDataCleaner,
        firebaseAnalyticsUserPropertiesCleaner: Cleaner.FirebaseAnalyticsUserPropertiesCleaner,
        cachedMachineRepositoryCleaner: Cleaner.CachedMachineRepositoryCleaner,
        cachedRecipeRepositoryCleaner: Cleaner.CachedRecipeRepositoryCleaner,
        notificationRepositoryCleaner: Cleaner.NotificationRepositoryCleaner,
        pairingRepositoryCleaner: Cleaner.PairingRepositoryCleaner
    ): Set<@JvmSuppressWildcards Cleaner> {
        // The six parameters have distinct types, so the set always holds six entries and iterates
        // them in this order.
        return setOf(
            userDataCleaner,
            firebaseAnalyticsUserPropertiesCleaner,
            cachedMachineRepositoryCleaner,
            cachedRecipeRepositoryCleaner,
            notificationRepositoryCleaner,
            pairingRepositoryCleaner
        )
    }
}
