/*
 * Consent operations the app relies on, independent of the provider; OneTrustComplianceServiceImpl
 * backs them with OneTrust.
 */
package com.lanrevo.nespresso.core.compliance

import androidx.appcompat.app.AppCompatActivity

interface ComplianceService {

    fun shouldShowBanner(): Boolean
    suspend fun showBannerUi(activity: AppCompatActivity)
    suspend fun showPreferenceCenterUi(activity: AppCompatActivity)

    fun isPerformanceConsentEnabled(): Boolean
    fun isTargetingConsentEnabled(): Boolean
}
