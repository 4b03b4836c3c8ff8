/*
 * Shows cookie consent UI inside an AppCompatActivity and answers synchronously whether the banner
 * is due and which consents are granted.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.cookie

import androidx.appcompat.app.AppCompatActivity

interface CookieConsentRepository {

    suspend fun showBannerUi(activity: AppCompatActivity)

    suspend fun showPreferenceCenterUi(activity: AppCompatActivity)

    fun shouldShowBanner(): Boolean

    fun isPerformanceConsentEnabled(): Boolean

    fun isTargetingConsentEnabled(): Boolean
}
