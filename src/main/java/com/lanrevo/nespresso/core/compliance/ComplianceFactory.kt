/*
 * Builds a ComplianceService by configuring and starting the OneTrust headless SDK. new() turns
 * the config into UX and SDK parameters, starts the SDK with them, and returns the wrapping
 * service straight away. The outcome of start-up arrives later, only through onComplete, as a
 * Result.
 */
package com.lanrevo.nespresso.core.compliance

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams
import com.onetrust.otpublishers.headless.Public.DataModel.OTUXParams
import com.onetrust.otpublishers.headless.Public.OTCallback
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.onetrust.otpublishers.headless.Public.Response.OTResponse
import org.json.JSONObject

class ComplianceFactory {

    fun new(
        context: Context,
        config: ComplianceConfig,
        onComplete: (Result<Unit>) -> Unit
    ): ComplianceService {
        // The styling string must be valid JSON; otherwise JSONObject throws here, before the SDK
        // is created, and onComplete is never called.
        val otUXParams: OTUXParams = OTUXParams.OTUXParamsBuilder.newInstance()
            .setUXParams(JSONObject(config.oneTrustUiStylingParams))
            .build()
        val sdkParams: OTSdkParams = OTSdkParams.SdkParamsBuilder.newInstance()
            .setOTCountryCode(sanitisedCountryCode(config.location))
            .setOTUXParams(otUXParams)
            .build()
        val callback: OTCallback = object : OTCallback {
            override fun onSuccess(response: OTResponse) {
                onComplete(Result.success(Unit))
            }
            override fun onFailure(failure: OTResponse) {
                // Failures become an Exception carrying the SDK's response message, so callers
                // handle one Result type for both outcomes.
                onComplete(Result.failure(Exception("OneTrust init failed: ${failure.responseMessage}")))
            }
        }

        val sdk = OTPublishersHeadlessSDK(context)
        sdk.startSDK(
            config.oneTrustDomainUrl,
            config.oneTrustDomainId(),
            config.language,
            sdkParams,
            callback
        )

        // Returned before start-up is known to have finished, so consent reads made before
        // onComplete fires may not reflect loaded data.
        return OneTrustComplianceServiceImpl(sdk)
    }

    // OneTrust expects "gb" rather than "uk" for the United Kingdom
    @VisibleForTesting
    fun sanitisedCountryCode(countryCode: String): String = countryCode.lowercase()
        .let { if (it.equals("uk", ignoreCase = true)) null else it } ?: "gb"

    companion object
}
