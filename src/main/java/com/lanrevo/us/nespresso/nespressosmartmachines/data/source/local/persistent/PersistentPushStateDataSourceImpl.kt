/*
 * Keeps push flags as booleans in the secure store. Each push provider has its own initialization
 * key, chosen by getPushEnabledKey, and one more key holds the push enabled flag. Every missing
 * key reads as false.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent

import com.lanrevo.nespresso.coreos.storage.secure.NNSecureDataStore
import com.lanrevo.us.nespresso.nespressosmartmachines.util.push.PushProvider
import javax.inject.Inject

class PersistentPushStateDataSourceImpl @Inject constructor(
    secureDataSource: NNSecureDataStore
) : PersistentPushStateDataSource {

    private val dataStore = secureDataSource

    override fun isPushInitialized(providers: List<PushProvider>): Boolean =
        providers.all { pushProvider -> dataStore.getBoolean(getPushEnabledKey(pushProvider), false) }

    override fun isMarketingConsentAccepted(): Boolean =
        dataStore.getBoolean(PUSH_INITIALIZED_KEY,false)

    override fun savePushInitializationState(isPushInitialized: Boolean, provider: PushProvider) {
        dataStore.saveBoolean(getPushEnabledKey(provider), isPushInitialized)
    }

    override fun setPushNotificationEnabled(isEnabled: Boolean) {
        dataStore.saveBoolean(PUSH_INITIALIZED_KEY,isEnabled)
    }

    /**
     * The when lists both enum values with no else branch, so adding a provider to the enum
     * requires a key here before this compiles.
     */
    private fun getPushEnabledKey(pushProvider: PushProvider) = when(pushProvider) {
        PushProvider.FIREBASE -> FIREBASE_PUSH_ENABLED_KEY
        PushProvider.NCS -> NCS_PUSH_ENABLED_KEY
    }

    companion object {
        private const val PUSH_INITIALIZED_KEY = "push_initialized_key"
        private const val FIREBASE_PUSH_ENABLED_KEY = "firebase_push_enabled_key"
        private const val NCS_PUSH_ENABLED_KEY = "ncs_push_enabled_key"
    }
}
