/*
 * Adapts the OneTrust headless SDK to ComplianceService by forwarding each call unchanged. The
 * consent checks read a category group's status and treat only 1 as granted.
 */
package com.lanrevo.nespresso.core.compliance

import androidx.appcompat.app.AppCompatActivity
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK

class OneTrustComplianceServiceImpl(
    private val otPublishersHeadlessSDK: OTPublishersHeadlessSDK
) : ComplianceService {
    override fun shouldShowBanner(): Boolean = otPublishersHeadlessSDK.shouldShowBanner()
    override suspend fun showBannerUi(activity: AppCompatActivity) =
        otPublishersHeadlessSDK.showBannerUI(activity)

    override suspend fun showPreferenceCenterUi(activity: AppCompatActivity) =
        otPublishersHeadlessSDK.showPreferenceCenterUI(activity)

    // A consent status of 1 means the user has given consent for the group
    override fun isPerformanceConsentEnabled() =
        otPublishersHeadlessSDK.getConsentStatusForGroupId(PERFORMANCE_COOKIE) == 1

    /**
     * Any status other than 1 counts as not enabled.
     */
    override fun isTargetingConsentEnabled() =
        otPublishersHeadlessSDK.getConsentStatusForGroupId(TARGETING_COOKIE) == 1

    companion object {
        /**
         * OneTrust category group ids passed to getConsentStatusForGroupId.
         */
        const val PERFORMANCE_COOKIE = "C0002"
        const val TARGETING_COOKIE = "C0004"
    }
}
