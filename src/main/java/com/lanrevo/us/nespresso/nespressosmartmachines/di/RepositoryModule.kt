/*
 * Tells Hilt which implementation to inject, across the whole application, for each repository
 * interface and for three typed data-loader delegates. Each @Binds method is only an alias. Dagger
 * reads the parameter type to know what to build and the return type to know what is requested,
 * and it never calls the method. Most bindings are @Singleton, so one instance is created on first
 * request and then shared. The delegate bindings have no scope, so every injection point gets a
 * new object. Hilt must be able to build each Impl itself, for example through an @Inject
 * constructor.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.di

import com.lanrevo.nespresso.model.store.StoresResponse
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.LocalStore
import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.AccountDataRepositoryImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.AdjustRepositoryImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.AssetRepositoryImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.CachedMachineRepositoryImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.CachedRecipeRepositoryImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.CookieConsentRepositoryImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.DataLoaderDelegateImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.EnvironmentRepositoryImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.FirebaseRepositoryImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.MachineRepositoryImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.NotificationRepositoryImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.PairingRepositoryImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.PermissionRepositoryImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.PersistentDataStoreRepositoryImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.ProactiveRatingRepositoryImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.PushProviderRepositoryImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.QRCodeRepositoryImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.RecipeRepositoryImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.StoreDataRepositoryImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.TranslationRepositoryImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.UserDataRepositoryImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.User
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.AccountDataRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.AdjustRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.AssetRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.CachedMachineRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.EnvironmentRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.FirebaseRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.MachineRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.NotificationRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PairingRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PermissionRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PersistentDataStoreRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.ProactiveRatingRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PushProviderRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.QRCodeRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.RecipeRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.StoreDataRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.TranslationRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.UserDataRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.cookie.CookieConsentRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.loader.DataLoaderDelegate
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.resources.CachedRecipeRepository
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class RepositoryModule {

    /**
     * Because of the singleton scope, any state kept inside TranslationRepositoryImpl is seen by
     * every class that injects TranslationRepository.
     */
    @Binds
    @Singleton
    abstract fun bindTranslationRepository(
        translationRepositoryImpl: TranslationRepositoryImpl
    ): TranslationRepository

    @Binds
    @Singleton
    abstract fun bindPersistentDataStoreRepository(
        persistentDataStoreRepositoryImpl: PersistentDataStoreRepositoryImpl
    ): PersistentDataStoreRepository

    @Binds
    @Singleton
    abstract fun bindFirebaseRepository(
        firebaseRepositoryImpl: FirebaseRepositoryImpl
    ): FirebaseRepository

    @Binds
    @Singleton
    abstract fun bindNotificationRepository(
        notificationRepositoryImpl: NotificationRepositoryImpl
    ): NotificationRepository

    @Binds
    @Singleton
    abstract fun bindRecipeRepository(
        recipeRepositoryImpl: RecipeRepositoryImpl
    ): RecipeRepository

    @Binds
    @Singleton
    abstract fun bindMachineRepository(
        machineRepositoryImpl: MachineRepositoryImpl
    ): MachineRepository

    /**
     * Unlike its neighbours, this method has no bind prefix. Dagger ignores method names, so the
     * binding is keyed only by the UserDataRepository return type and behaves like the others.
     */
    @Binds
    @Singleton
    abstract fun UserDataRepository(userDataRepository: UserDataRepositoryImpl): UserDataRepository

    @Binds
    @Singleton
    abstract fun bindAdjustRepository(adjustRepositoryImpl: AdjustRepositoryImpl): AdjustRepository

    @Binds
    @Singleton
    abstract fun bindAssetRepository(assetRepositoryImpl: AssetRepositoryImpl): AssetRepository

    @Binds
    @Singleton
    abstract fun bindStoreDataRepository(storeDataRepository: StoreDataRepositoryImpl) : StoreDataRepository

    @Binds
    @Singleton
    abstract fun bindCookieConsentRepository(impl: CookieConsentRepositoryImpl): CookieConsentRepository

    @Binds
    @Singleton
    abstract fun bindPermissionRepository(
        permissionRepository: PermissionRepositoryImpl
    ): PermissionRepository

    /**
     * CachedRecipeRepository is a separate key from RecipeRepository, so injecting one never
     * yields the other's instance, even though both are singletons.
     */
    @Binds
    @Singleton
    abstract fun bindCachedRecipeRepository(cacheRepository: CachedRecipeRepositoryImpl): CachedRecipeRepository

    @Binds
    @Singleton
    abstract fun bindCachedMachineRepository(cacheRepository: CachedMachineRepositoryImpl): CachedMachineRepository

    @Binds
    @Singleton
    abstract fun bindProactiveRatingRepository(impl: ProactiveRatingRepositoryImpl): ProactiveRatingRepository

    @Binds
    @Singleton
    abstract fun bindAccountDataRepository(repositoryImpl: AccountDataRepositoryImpl): AccountDataRepository

    @Binds
    @Singleton
    abstract fun bindEnvironmentRepository(repository: EnvironmentRepositoryImpl): EnvironmentRepository

    /**
     * There is one shared instance for the app's lifetime, so whatever PairingRepositoryImpl holds
     * outlives any single consumer that injects it.
     */
    @Binds
    @Singleton
    abstract fun bindPairingRepository(repositoryImpl: PairingRepositoryImpl): PairingRepository

    @Binds
    abstract fun bindUserDataLoaderUserDelegate(loaderDelegate: DataLoaderDelegateImpl<User>): DataLoaderDelegate<User>

    /**
     * Generic type arguments are part of the Dagger key. DataLoaderDelegate<StoresResponse> is
     * therefore a separate binding from the User and LocalStore ones, although all three resolve
     * to DataLoaderDelegateImpl with a different type argument.
     */
    @Binds
    abstract fun bindUserDataLoaderStoreDelegate(loaderDelegate: DataLoaderDelegateImpl<StoresResponse>): DataLoaderDelegate<StoresResponse>

    /**
     * LocalStore follows the same unscoped pattern. Requesting a DataLoaderDelegate with any type
     * argument not bound here fails at compile time with a missing-binding error.
     */
    @Binds
    abstract fun bindStoreDataLoaderDelegate(refreshableDelegate: DataLoaderDelegateImpl<LocalStore>): DataLoaderDelegate<LocalStore>

    @Binds
    @Singleton
    abstract fun bindQRCodeRepository(repositoryImpl: QRCodeRepositoryImpl): QRCodeRepository

    @Binds
    @Singleton
    abstract fun bindPushProviderRepository(repositoryImpl: PushProviderRepositoryImpl): PushProviderRepository
}
