/*
 * Maps a store id to its push providers through the environment data source, and records each
 * provider's initialized flag in the push state data source. enablePushProviders and
 * closeProviders write true or false for every provider of the store. arePushProvidersInitialized
 * asks the state source about a given list. The consent flag is stored apart from these
 * per-provider flags.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.repository

import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent.PersistentEnvironmentDataSource
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent.PersistentPushStateDataSource
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PushProviderRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.util.push.PushProvider
import javax.inject.Inject

/**
 * The push providers of a store (from its configuration) and whether each is set up; incoming
 * pushes are only handled once all of the store's providers are.
 */
class PushProviderRepositoryImpl @Inject constructor(
    private val environmentDataSource: PersistentEnvironmentDataSource,
    private val pushStateDataSource: PersistentPushStateDataSource
) : PushProviderRepository {

    /**
     * Only the push-enabled flag is written; the provider initialization flags are left as they
     * are.
     */
    override fun setMarkingsConsentAccepted(accepted: Boolean) {
        pushStateDataSource.setPushNotificationEnabled(accepted)
    }

    override fun getPushProviders(storeId: String): List<PushProvider> =
        environmentDataSource.getPushProviders(storeId)

    override fun arePushProvidersInitialized(providers: List<PushProvider>): Boolean =
        pushStateDataSource.isPushInitialized(providers)

    override fun enablePushProviders(storeId: String) {
        // A store with no providers leaves nothing written.
        getPushProviders(storeId).forEach { pushStateDataSource.savePushInitializationState(true, it) }
    }

    override fun closeProviders(storeId: String) {
        getPushProviders(storeId).forEach { pushStateDataSource.savePushInitializationState(false, it) }
    }
}
