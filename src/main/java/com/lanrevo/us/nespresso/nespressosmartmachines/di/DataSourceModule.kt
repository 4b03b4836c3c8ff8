/*
 * Tells Hilt which concrete class to create whenever code asks for one of the data-source
 * interfaces: remote sources, locally persisted sources, Firebase, analytics and OneTrust consent.
 * Every binding is installed in the application-wide singleton component and scoped to it, so each
 * interface resolves to one shared instance for the life of the process. Dagger builds each
 * implementation through its own injectable constructor and hands it back under the interface
 * type, so callers depend only on the interface. No binding here uses another, so their order in
 * the class carries no meaning.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.di

import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent.PersistentAccountDataSource
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent.PersistentAccountDataSourceImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent.PersistentEnvironmentDataSource
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent.PersistentEnvironmentDataSourceImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent.PersistentMachineDataSource
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent.PersistentMachineDataSourceImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent.PersistentPairingDataSource
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent.PersistentPairingDataSourceImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent.PersistentPermissionDataSource
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent.PersistentPermissionDataSourceImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent.PersistentProactiveRatingDataSource
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent.PersistentProactiveRatingDataSourceImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent.PersistentPushStateDataSource
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent.PersistentPushStateDataSourceImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.remote.AnalyticsDataSource
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.remote.AnalyticsDataSourceImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.remote.FirebaseRemoteDataSource
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.remote.FirebaseRemoteDataSourceImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.remote.RemoteAccountDataSource
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.remote.RemoteAccountDataSourceImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.remote.RemoteMachineDataSource
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.remote.RemoteMachineDataSourceImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.remote.RemoteRecipeDataSource
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.remote.RemoteRecipeDataSourceImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.remote.RemoteStoreDataSource
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.remote.RemoteStoreDataSourceImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.remote.RemoteUserDataSource
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.remote.RemoteUserDataSourceImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.remote.onetrust.OneTrustDataSource
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.remote.onetrust.OneTrustDataSourceImpl
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class DataSourceModule {

    @Singleton
    @Binds
    abstract fun bindRemoteAccountDataSource(
        remoteAccountDataSource: RemoteAccountDataSourceImpl
    ): RemoteAccountDataSource

    @Singleton
    @Binds
    abstract fun bindRemoteUserDataSource(remoteUserSource: RemoteUserDataSourceImpl): RemoteUserDataSource

    @Singleton
    @Binds
    abstract fun bindRemoteMachineDataSource(
        remoteMachineDataSourceImpl: RemoteMachineDataSourceImpl
    ): RemoteMachineDataSource

    @Singleton
    @Binds
    abstract fun bindRemoteStoreDataSource(remoteDataSource: RemoteStoreDataSourceImpl): RemoteStoreDataSource

    @Singleton
    @Binds
    abstract fun bindRemoteRecipeDataSource(remoteRecipeSource: RemoteRecipeDataSourceImpl): RemoteRecipeDataSource

    /**
     * The persistent bindings start here. Like the remote ones they are application scoped, so
     * whatever an implementation keeps in its fields is seen by every class that injects it.
     */
    @Singleton
    @Binds
    abstract fun bindPersistentPermissionDataSource(
        persistentPermissionDataSourceImpl: PersistentPermissionDataSourceImpl
    ): PersistentPermissionDataSource

    @Singleton
    @Binds
    abstract fun bindPersistentAccountDataSource(
        persistentAccountDataSource: PersistentAccountDataSourceImpl
    ): PersistentAccountDataSource

    /**
     * The method name drops the Persistent prefix, but the key is still
     * PersistentPushStateDataSource. Dagger matches on types, not method names, so renaming any of
     * these methods does not change the graph.
     */
    @Singleton
    @Binds
    abstract fun bindPushStateDataSource(
        pushStateDataSource: PersistentPushStateDataSourceImpl
    ): PersistentPushStateDataSource

    @Singleton
    @Binds
    abstract fun bindPersistentProactiveRatingDataSource(
        proactiveRatingDataSource: PersistentProactiveRatingDataSourceImpl
    ): PersistentProactiveRatingDataSource

    @Singleton
    @Binds
    abstract fun bindPersistentMachineDataSource(
        persistentMachineDataSourceImpl: PersistentMachineDataSourceImpl
    ): PersistentMachineDataSource

    @Singleton
    @Binds
    abstract fun bindPersistentPairingDataSource(
        persistentPairingDataSourceImpl: PersistentPairingDataSourceImpl
    ): PersistentPairingDataSource

    /**
     * OneTrustModule reads this same binding to build the consent domain id, so that module and
     * every other user share one instance.
     */
    @Singleton
    @Binds
    abstract fun bindPersistentEnvironmentDataSource(
        localDataSource: PersistentEnvironmentDataSourceImpl
    ): PersistentEnvironmentDataSource

    /**
     * Binding a second implementation to any of these interfaces in the same component would be a
     * duplicate-binding error at build time.
     */
    @Singleton
    @Binds
    abstract fun bindFirebaseRemoteDataSource(
        firebaseRemoteDataSourceImpl: FirebaseRemoteDataSourceImpl
    ): FirebaseRemoteDataSource

    @Singleton
    @Binds
    abstract fun bindAnalyticsDataSource(
        analyticsDataSource: AnalyticsDataSourceImpl
    ): AnalyticsDataSource

    /**
     * Only the return type decides what callers inject. Parameter names here have no effect on the
     * graph.
     */
    @Singleton
    @Binds
    abstract fun bindOneTrustDataSource(
        oneTrustDataSourceProvider: OneTrustDataSourceImpl
    ): OneTrustDataSource
}
