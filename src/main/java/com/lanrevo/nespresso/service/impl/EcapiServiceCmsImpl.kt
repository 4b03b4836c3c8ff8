/*
 * Implements the CMS content calls by turning each one into a Retrofit request and wrapping the
 * outcome in a Kotlin Result, so exceptions from building or sending a request come back as
 * failures instead of being thrown. Every public method follows the same path: it builds an
 * EcapiCmsEndpoints value from the factory's country, channel and language config, passes its
 * path, headers and query to the shared Retrofit service, then maps the Response. A 2xx reply with
 * a body becomes a success, and a non-2xx reply or a thrown exception becomes a failure holding an
 * HttpError. The Retrofit service is built only once, on first use, from the factory's builder.
 */
package com.lanrevo.nespresso.service.impl

import com.lanrevo.nespresso.endpoint.EcapiCmsEndpoints
import com.lanrevo.nespresso.mapping.mapHttpError
import com.lanrevo.nespresso.model.cms.ContentResponse
import com.lanrevo.nespresso.model.cms.EasyOrderCancellationFeedbackBenefits
import com.lanrevo.nespresso.model.cms.EasyOrderCancellationFeedbackReasons
import com.lanrevo.nespresso.model.cms.LegalConsentResponse
import com.lanrevo.nespresso.model.cms.LockedAccountContentMessage
import com.lanrevo.nespresso.response.Empty
import com.lanrevo.nespresso.response.ErrorReason
import com.lanrevo.nespresso.response.ErrorResponse
import com.lanrevo.nespresso.response.HttpError
import com.lanrevo.nespresso.service.EcapiServiceCms
import com.lanrevo.nespresso.service.RetrofitEcapiServiceCms
import com.lanrevo.nespresso.service.factory.EcapiServiceFactory
import java.net.UnknownHostException
import retrofit2.Response

/**
 * Ecapi service CMS implementation.
 * @constructor
 * @param serviceFactory the Ecapi service factory.
 */
class EcapiServiceCmsImpl internal constructor(private val serviceFactory: EcapiServiceFactory): EcapiServiceCms {

    /**
     * Built on the first read of value, which the first request makes inside its try block, so a
     * failure while building the Retrofit client is caught there and returned as HttpError.Unknown
     * rather than thrown from the constructor. Kotlin's default lazy is synchronized, so
     * concurrent first calls still build the client once.
     */
    private val retrofitService: Lazy<RetrofitEcapiServiceCms> = lazy {
        serviceFactory
            .retrofitBuilder
            .build()
            .create(RetrofitEcapiServiceCms::class.java)
    }

    /**
     * Returns the Lazy holder itself, not the service; reading value on it triggers the one-time
     * build if no request has done so yet.
     */
    fun getService(): Lazy<RetrofitEcapiServiceCms> = retrofitService

    /**
     * @see EcapiServiceCms.getContentById
     */
    override suspend fun getContentById(contentId: String): Result<ContentResponse> {
        // The config is read at call time, so each request uses the current country, channel and
        // language plus the given content id; the resulting path, headers and query are decided by
        // EcapiCmsEndpoints.
        val endpoints = EcapiCmsEndpoints.GetContentById(serviceFactory.config.country, serviceFactory.config.channel, serviceFactory.config.language, contentId)
        // The try is used as an expression: on success it yields the Retrofit Response, and every
        // catch returns early, so the code below runs only once a reply has arrived.
        val response = try {
            retrofitService.value.getContentById(endpoints.path(), endpoints.headers(), endpoints.query())
        } catch (e: UnknownHostException) {
            // A host-name lookup failure gets its own HttpError.UnknownHost so callers can tell a
            // missing network apart from other failures; the exception message is kept and no
            // reason code is set.
            return Result.failure(HttpError.UnknownHost(ErrorResponse(null, e.message)))
        } catch (e: Exception) {
            // Any other exception, including one thrown while building the service on first use,
            // becomes HttpError.Unknown carrying the exception's message.
            return Result.failure(HttpError.Unknown(ErrorResponse(null, e.message)))
        }
        // Reading the received Response is wrapped again, so anything thrown here or inside
        // mapHttpError is also returned as a failure, split into UnknownHost and Unknown as above.
        try{
            // isSuccessful is true for status codes 200 to 299; for example, a 200 reply goes to
            // the body branch, while a 404 goes to the error branch.
            if (response.isSuccessful) {
                val body = response.body()
                // Retrofit gives a null body for a 2xx reply with no content, such as a 204. The
                // code then casts a new Empty to ContentResponse: the result is a success only if
                // Empty is a ContentResponse, and otherwise the ClassCastException is turned into
                // a failure tagged NULL_BODY with no message.
                return if (body == null) {
                    try {
                        Result.success(Empty() as ContentResponse)
                    } catch (e: ClassCastException) {
                        Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.NULL_BODY, null)))
                    }
                } else {
                    try {
                        // A non-null body has already been converted to ContentResponse by
                        // Retrofit during the call, so it is returned unchanged.
                        Result.success(body)
                    } catch (e: Exception) {
                        Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.BAD_BODY, response.message())))
                    }
                }
            } else {
                // For a non-2xx reply, the whole Response is handed to mapHttpError whenever an
                // error body is present, and that function chooses the HttpError. Without an error
                // body, the failure is HttpError.Unknown with the text "no error" and no reason
                // code.
                val errorBody = response.errorBody()
                return if (errorBody != null) {
                    Result.failure(response.mapHttpError())
                } else {
                    Result.failure(HttpError.Unknown(ErrorResponse(null, "no error")))
                }
            }
        } catch (e: UnknownHostException) {
            return Result.failure(HttpError.UnknownHost(ErrorResponse(null, e.message)))
        } catch (e: Exception){
            return Result.failure(HttpError.Unknown(ErrorResponse(null, e.message)))
        }
    }

    /**
     * @see EcapiServiceCms.getEasyOrderCancellationFeedbackBenefits
     */
    override suspend fun getEasyOrderCancellationFeedbackBenefits(): Result<EasyOrderCancellationFeedbackBenefits> {
        // Follows the same flow as getContentById but takes no id, so the endpoint is built from
        // country, channel and language only. A null 2xx body counts as a success only if Empty is
        // an EasyOrderCancellationFeedbackBenefits.
        val endpoints = EcapiCmsEndpoints.GetEasyOrderCancellationFeedbackBenefits(serviceFactory.config.country, serviceFactory.config.channel, serviceFactory.config.language)
        val response = try {
            retrofitService.value.getEasyOrderCancellationFeedbackBenefits(endpoints.path(), endpoints.headers(), endpoints.query())
        } catch (e: UnknownHostException) {
            return Result.failure(HttpError.UnknownHost(ErrorResponse(null, e.message)))
        } catch (e: Exception) {
            return Result.failure(HttpError.Unknown(ErrorResponse(null, e.message)))
        }
        try{
            if (response.isSuccessful) {
                val body = response.body()
                return if (body == null) {
                    try {
                        Result.success(Empty() as EasyOrderCancellationFeedbackBenefits)
                    } catch (e: ClassCastException) {
                        Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.NULL_BODY, null)))
                    }
                } else {
                    try {
                        Result.success(body)
                    } catch (e: Exception) {
                        Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.BAD_BODY, response.message())))
                    }
                }
            } else {
                val errorBody = response.errorBody()
                return if (errorBody != null) {
                    Result.failure(response.mapHttpError())
                } else {
                    Result.failure(HttpError.Unknown(ErrorResponse(null, "no error")))
                }
            }
        } catch (e: UnknownHostException) {
            return Result.failure(HttpError.UnknownHost(ErrorResponse(null, e.message)))
        } catch (e: Exception){
            return Result.failure(HttpError.Unknown(ErrorResponse(null, e.message)))
        }
    }

    /**
     * @see EcapiServiceCms.getEasyOrderCancellationFeedbackReasons
     */
    override suspend fun getEasyOrderCancellationFeedbackReasons(): Result<EasyOrderCancellationFeedbackReasons> {
        // Same request and mapping flow as the benefits call, but with the reasons endpoint. An
        // empty 2xx body succeeds only if Empty is an EasyOrderCancellationFeedbackReasons;
        // otherwise it becomes a NULL_BODY failure.
        val endpoints = EcapiCmsEndpoints.GetEasyOrderCancellationFeedbackReasons(serviceFactory.config.country, serviceFactory.config.channel, serviceFactory.config.language)
        val response = try {
            retrofitService.value.getEasyOrderCancellationFeedbackReasons(endpoints.path(), endpoints.headers(), endpoints.query())
        } catch (e: UnknownHostException) {
            return Result.failure(HttpError.UnknownHost(ErrorResponse(null, e.message)))
        } catch (e: Exception) {
            return Result.failure(HttpError.Unknown(ErrorResponse(null, e.message)))
        }
        try{
            if (response.isSuccessful) {
                val body = response.body()
                return if (body == null) {
                    try {
                        Result.success(Empty() as EasyOrderCancellationFeedbackReasons)
                    } catch (e: ClassCastException) {
                        Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.NULL_BODY, null)))
                    }
                } else {
                    try {
                        Result.success(body)
                    } catch (e: Exception) {
                        Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.BAD_BODY, response.message())))
                    }
                }
            } else {
                val errorBody = response.errorBody()
                return if (errorBody != null) {
                    Result.failure(response.mapHttpError())
                } else {
                    Result.failure(HttpError.Unknown(ErrorResponse(null, "no error")))
                }
            }
        } catch (e: UnknownHostException) {
            return Result.failure(HttpError.UnknownHost(ErrorResponse(null, e.message)))
        } catch (e: Exception){
            return Result.failure(HttpError.Unknown(ErrorResponse(null, e.message)))
        }
    }

    /**
     * @see EcapiServiceCms.getLegalConsents
     */
    override suspend fun getLegalConsents(): Result<LegalConsentResponse> {
        // Same flow for the legal consents endpoint, again scoped only by country, channel and
        // language. An empty 2xx body succeeds only if Empty is a LegalConsentResponse.
        val endpoints = EcapiCmsEndpoints.GetLegalConsents(serviceFactory.config.country, serviceFactory.config.channel, serviceFactory.config.language)
        val response = try {
            retrofitService.value.getLegalConsents(endpoints.path(), endpoints.headers(), endpoints.query())
        } catch (e: UnknownHostException) {
            return Result.failure(HttpError.UnknownHost(ErrorResponse(null, e.message)))
        } catch (e: Exception) {
            return Result.failure(HttpError.Unknown(ErrorResponse(null, e.message)))
        }
        try{
            if (response.isSuccessful) {
                val body = response.body()
                return if (body == null) {
                    try {
                        Result.success(Empty() as LegalConsentResponse)
                    } catch (e: ClassCastException) {
                        Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.NULL_BODY, null)))
                    }
                } else {
                    try {
                        Result.success(body)
                    } catch (e: Exception) {
                        Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.BAD_BODY, response.message())))
                    }
                }
            } else {
                val errorBody = response.errorBody()
                return if (errorBody != null) {
                    // As in every method here, the status code and error body are interpreted by
                    // mapHttpError, not in this class.
                    Result.failure(response.mapHttpError())
                } else {
                    Result.failure(HttpError.Unknown(ErrorResponse(null, "no error")))
                }
            }
        } catch (e: UnknownHostException) {
            return Result.failure(HttpError.UnknownHost(ErrorResponse(null, e.message)))
        } catch (e: Exception){
            return Result.failure(HttpError.Unknown(ErrorResponse(null, e.message)))
        }
    }

    /**
     * @see EcapiServiceCms.getLockedAccountPageContent
     */
    override suspend fun getLockedAccountPageContent(): Result<LockedAccountContentMessage> {
        // Uses the GetLockedAccountPayload endpoint and the service's getLockedAccountPayload
        // call, while the result type is LockedAccountContentMessage. An empty 2xx body therefore
        // succeeds only if Empty is a LockedAccountContentMessage.
        val endpoints = EcapiCmsEndpoints.GetLockedAccountPayload(serviceFactory.config.country, serviceFactory.config.channel, serviceFactory.config.language)
        val response = try {
            retrofitService.value.getLockedAccountPayload(endpoints.path(), endpoints.headers(), endpoints.query())
        } catch (e: UnknownHostException) {
            return Result.failure(HttpError.UnknownHost(ErrorResponse(null, e.message)))
        } catch (e: Exception){
            return Result.failure(HttpError.Unknown(ErrorResponse(null, e.message)))
        }
        try{
            if (response.isSuccessful) {
                val body = response.body()
                return if (body == null) {
                    try {
                        Result.success(Empty() as LockedAccountContentMessage)
                    } catch (e: ClassCastException) {
                        Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.NULL_BODY, null)))
                    }
                } else {
                    try {
                        Result.success(body)
                    } catch (e: Exception) {
                        Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.BAD_BODY, response.message())))
                    }
                }
            } else {
                val errorBody = response.errorBody()
                return if (errorBody != null) {
                    Result.failure(response.mapHttpError())
                } else {
                    Result.failure(HttpError.Unknown(ErrorResponse(null, "no error")))
                }
            }
        } catch (e: UnknownHostException) {
            // The same two catches close every method, so a failure while reading the
            // locked-account reply is reported exactly like one from the other CMS calls.
            return Result.failure(HttpError.UnknownHost(ErrorResponse(null, e.message)))
        } catch (e: Exception) {
            return Result.failure(HttpError.Unknown(ErrorResponse(null, e.message)))
        }
    }
}
