/*
 * Declares push-provider control keyed by storeId: listing, enabling and closing providers,
 * checking whether a given list is initialized, and setMarkingsConsentAccepted taking a Boolean.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository

import com.lanrevo.us.nespresso.nespressosmartmachines.util.push.PushProvider

interface PushProviderRepository {
    fun setMarkingsConsentAccepted(accepted: Boolean)
    fun getPushProviders(storeId: String): List<PushProvider>
    fun arePushProvidersInitialized(providers: List<PushProvider>): Boolean
    fun enablePushProviders(storeId: String)
    fun closeProviders(storeId: String)
}
