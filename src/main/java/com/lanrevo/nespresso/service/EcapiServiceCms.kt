/*
 * Declares suspending reads of content data: legal consents, locked-account text, content by id,
 * and easy-order cancellation feedback reasons and benefits. Each call returns a Result that
 * callers check for success or failure.
 */
package com.lanrevo.nespresso.service

import com.lanrevo.nespresso.model.cms.ContentResponse
import com.lanrevo.nespresso.model.cms.EasyOrderCancellationFeedbackBenefits
import com.lanrevo.nespresso.model.cms.EasyOrderCancellationFeedbackReasons
import com.lanrevo.nespresso.model.cms.LegalConsentResponse
import com.lanrevo.nespresso.model.cms.LockedAccountContentMessage

interface EcapiServiceCms {
    suspend fun getLegalConsents(): Result<LegalConsentResponse>
    suspend fun getLockedAccountPageContent(): Result<LockedAccountContentMessage>
    /**
     * Only this call here takes an argument, and contentId picks the content to fetch.
     */
    suspend fun getContentById(contentId: String): Result<ContentResponse>
    suspend fun getEasyOrderCancellationFeedbackReasons(): Result<EasyOrderCancellationFeedbackReasons>

    suspend fun getEasyOrderCancellationFeedbackBenefits(): Result<EasyOrderCancellationFeedbackBenefits>
}
