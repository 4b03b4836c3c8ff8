/*
 * Describes the CMS requests of one market and channel as endpoint values. Each case holds its
 * path parameters, path() builds the URL path from them, and query() adds the language. Every case
 * is a GET with a JSON content type and an empty body.
 */
package com.lanrevo.nespresso.endpoint

import com.lanrevo.nespresso.Endpoint
import com.lanrevo.nespresso.HTTPRequestMethod
import com.lanrevo.nespresso.util.EcapiChannel
import com.lanrevo.nespresso.util.emptyRequestBody
import okhttp3.RequestBody

/**
 * The CMS contents of a market: content pages by id, legal consents, the locked-account message
 * and the easy-order cancellation feedback. All are GETs in the language given as query.
 */
internal sealed class EcapiCmsEndpoints : Endpoint {
    /**
     * The id becomes the last path segment; for example, id abc for country ch gives
     * ecapi/cms/v1/ch/<channel>/contents/abc.
     */
    data class GetContentById(val country: String, val channel: EcapiChannel, val language: String, val id: String) : EcapiCmsEndpoints()
    data class GetLegalConsents(val country: String, val channel: EcapiChannel, val language: String) : EcapiCmsEndpoints()
    data class GetLockedAccountPayload(val country: String, val channel: EcapiChannel, val language: String) : EcapiCmsEndpoints()
    data class GetEasyOrderCancellationFeedbackReasons(val country: String, val channel: EcapiChannel, val language: String) : EcapiCmsEndpoints()
    data class GetEasyOrderCancellationFeedbackBenefits(val country: String, val channel: EcapiChannel, val language: String) : EcapiCmsEndpoints()

    /**
     * The channel is inserted by its string form, and the when has no else, so a new case needs a
     * path before it compiles.
     */
    override fun path(): String = when (this) {
        is GetContentById -> "ecapi/cms/v1/$country/$channel/contents/$id"
        is GetLegalConsents -> "ecapi/cms/v1/$country/$channel/legal-consents"
        is GetLockedAccountPayload -> "ecapi/cms/v1/$country/$channel/locked-account"
        is GetEasyOrderCancellationFeedbackReasons -> "ecapi/cms/v1/$country/$channel/easy-order/cancellation-feedback/reasons"
        is GetEasyOrderCancellationFeedbackBenefits -> "ecapi/cms/v1/$country/$channel/easy-order/cancellation-feedback/benefits"
    }

    override fun method(): HTTPRequestMethod = HTTPRequestMethod.GET

    /**
     * The Content-Type is sent even though the body is empty.
     */
    override fun headers(): Map<String, String> = hashMapOf(
        "Content-Type" to "application/json;charset=utf-8"
    )

    /**
     * Every case sends the same single language entry, and a new case needs its own branch because
     * this when is exhaustive.
     */
    override fun query(): Map<String, String> = when (this) {
        is GetContentById -> hashMapOf("language" to language)
        is GetLegalConsents -> hashMapOf("language" to language)
        is GetLockedAccountPayload -> hashMapOf("language" to language)
        is GetEasyOrderCancellationFeedbackReasons -> hashMapOf("language" to language)
        is GetEasyOrderCancellationFeedbackBenefits -> hashMapOf("language" to language)
    }

    /**
     * All cases share one empty body.
     */
    override fun body(): RequestBody = emptyRequestBody
}
