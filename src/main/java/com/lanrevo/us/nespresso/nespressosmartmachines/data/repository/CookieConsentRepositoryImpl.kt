/*
 * Exposes cookie consent state and the consent screens by passing each call straight to
 * OneTrustDataSource, with no caching or transformation, so results reflect whatever that source
 * reports at call time.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.repository

import androidx.appcompat.app.AppCompatActivity
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.remote.onetrust.OneTrustDataSource
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.cookie.CookieConsentRepository
import javax.inject.Inject

class CookieConsentRepositoryImpl @Inject constructor(private val oneTrustDataSource: OneTrustDataSource) :
    CookieConsentRepository {

    override fun isPerformanceConsentEnabled(): Boolean = oneTrustDataSource.isPerformanceConsentEnabled()

    override fun isTargetingConsentEnabled(): Boolean = oneTrustDataSource.isTargetingConsentEnabled()

    override fun shouldShowBanner(): Boolean = oneTrustDataSource.shouldShowBanner()

    /**
     * The suspend display calls return the source's result as is and need an AppCompatActivity to
     * host the UI.
     */
    override suspend fun showBannerUi(activity: AppCompatActivity) = oneTrustDataSource.showBannerUi(activity)

    override suspend fun showPreferenceCenterUi(activity: AppCompatActivity) =
        oneTrustDataSource.showPreferenceCenterUi(activity)
}
