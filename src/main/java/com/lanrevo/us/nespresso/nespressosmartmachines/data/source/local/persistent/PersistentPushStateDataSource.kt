/*
 * Declares per-provider push initialization flags, a check across several providers, and a single
 * push enabled flag with a marketing consent reader.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent

import com.lanrevo.us.nespresso.nespressosmartmachines.util.push.PushProvider

interface PersistentPushStateDataSource {
    fun isPushInitialized(providers: List<PushProvider>): Boolean

    fun isMarketingConsentAccepted(): Boolean

    fun savePushInitializationState(isPushInitialized: Boolean, provider: PushProvider)

    fun setPushNotificationEnabled(isEnabled: Boolean)
}
