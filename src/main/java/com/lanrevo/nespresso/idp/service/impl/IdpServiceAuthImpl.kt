/*
 * Performs the identity provider's authentication and account calls over a Retrofit interface and
 * turns each outcome into a Kotlin Result. Each public method builds an EcapiNcsAuthEndpoints
 * value from its arguments, and for some calls from values held by the factory. It passes that
 * value's path and headers, plus query and body where used, to the matching Retrofit method. It
 * then sorts the response: a 2xx answer yields its body or a fallback, an answer with an error
 * body goes to mapHttpError, and a thrown exception becomes an HttpError failure. The only state
 * shared between methods is the lazily built Retrofit service, so the calls need no particular
 * order.
 */
package com.lanrevo.nespresso.idp.service.impl

import com.lanrevo.nespresso.idp.endpoint.EcapiNcsAuthEndpoints
import com.lanrevo.nespresso.idp.model.auth.AccessToken
import com.lanrevo.nespresso.idp.model.auth.AuthToken
import com.lanrevo.nespresso.idp.model.auth.AuthorizationCode
import com.lanrevo.nespresso.idp.model.user.UpdateEmailStatus
import com.lanrevo.nespresso.idp.service.IdpServiceAuth
import com.lanrevo.nespresso.idp.service.RetrofitIdpServiceAuth
import com.lanrevo.nespresso.idp.service.factory.IdpServiceFactory
import com.lanrevo.nespresso.mapping.mapHttpError
import com.lanrevo.nespresso.response.Empty
import com.lanrevo.nespresso.response.ErrorReason
import com.lanrevo.nespresso.response.ErrorResponse
import com.lanrevo.nespresso.response.HttpError
import java.net.HttpURLConnection
import java.net.UnknownHostException

/**
 * Failures reach callers as values inside Result rather than as thrown exceptions, because each
 * method wraps its network call in catch blocks for UnknownHostException and Exception.
 */
internal class IdpServiceAuthImpl(private val serviceFactory: IdpServiceFactory) : IdpServiceAuth {

    /**
     * Built from the factory's Retrofit builder on the first call to any method, then reused.
     * Because lazy keeps that first value, changes to the factory's builder after the first call
     * do not reach this service.
     */
    private val retrofitService: RetrofitIdpServiceAuth by lazy {
        serviceFactory.retrofitBuilder
                .build()
                .create(RetrofitIdpServiceAuth::class.java)
    }

    /**
     * Exchanges an authorization code and a code verifier for an AccessToken. Both are handed
     * unchanged to the AuthorizationToken endpoint description.
     */
    override suspend fun requestAccessToken(authorizationCode: String, codeVerifier: String): Result<AccessToken> {
        val endpoints = EcapiNcsAuthEndpoints.AuthorizationToken(authorizationCode, codeVerifier)

        return try {
            // The path is passed by position and the rest by name, so the order of the Retrofit
            // method's later parameters does not matter here.
            val response = retrofitService.requestAccessToken(
                endpoints.path(),
                headers = endpoints.headers(),
                query = endpoints.query(),
                requestBody = endpoints.body()
            )

            // Branches are tried in order. A successful (2xx) response wins even without a body.
            // An unsuccessful one with an error body goes to mapHttpError. The last branch covers
            // an unsuccessful response that has no error body.
            when {
                // A 2xx response with a parsed body returns that body as is; a null body falls
                // through the elvis operator to the cast below.
                response.isSuccessful -> response.body()?.let {
                    try {
                        Result.success(it)
                    } catch (ex: Exception) {
                        Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.BAD_BODY, response.message())))
                    }
                } ?: try {
                    // A missing body is only accepted where the expected type is Empty
                    Result.success(Empty() as AccessToken)
                } catch (ex: ClassCastException) {
                    // Reached when the body is null and Empty is not an AccessToken, so a 2xx
                    // answer without content is reported as a failure with reason NULL_BODY
                    // instead of a success.
                    Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.NULL_BODY)))
                }
                // Only reached for a non-2xx response; mapHttpError builds the HttpError from that
                // response.
                response.errorBody() != null -> {
                    Result.failure(response.mapHttpError())
                }
                else -> Result.failure(HttpError.Unknown(ErrorResponse(detail = "no error")))
            }
        } catch (ex: UnknownHostException) {
            // Kept ahead of the general catch. If the order were swapped, the broader handler
            // would take a failed host lookup and callers would get HttpError.Unknown instead of
            // HttpError.UnknownHost. The exception message becomes the error detail.
            Result.failure(HttpError.UnknownHost(ErrorResponse(detail = ex.message)))
        } catch (ex: Exception) {
            // Any other exception thrown while sending the request or reading the response becomes
            // HttpError.Unknown, with the exception message as detail.
            Result.failure(HttpError.Unknown(ErrorResponse(detail = ex.message)))
        }
    }

    /**
     * Trades a refresh token for a new AccessToken and sorts the response exactly as
     * requestAccessToken does. That includes the NULL_BODY failure when a 2xx answer has no body
     * and Empty is not an AccessToken.
     */
    override suspend fun refreshAccessToken(refreshToken: String): Result<AccessToken> {
        val endpoints = EcapiNcsAuthEndpoints.AuthorizationTokenRefresh(refreshToken)

        return try {
            val response = retrofitService.refreshAccessToken(
                endpoints.path(),
                headers = endpoints.headers(),
                query = endpoints.query(),
                requestBody = endpoints.body()
            )

            when {
                response.isSuccessful -> response.body()?.let {
                    try {
                        Result.success(it)
                    } catch (ex: Exception) {
                        Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.BAD_BODY, response.message())))
                    }
                } ?: try {
                    Result.success(Empty() as AccessToken)
                } catch (ex: ClassCastException) {
                    Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.NULL_BODY)))
                }
                response.errorBody() != null -> {
                    Result.failure(response.mapHttpError())
                }
                else -> Result.failure(HttpError.Unknown(ErrorResponse(detail = "no error")))
            }
        } catch (ex: UnknownHostException) {
            Result.failure(HttpError.UnknownHost(ErrorResponse(detail = ex.message)))
        } catch (ex: Exception) {
            Result.failure(HttpError.Unknown(ErrorResponse(detail = ex.message)))
        }
    }

    /**
     * The return type is Empty, so a 2xx answer without a body is plain success and no cast is
     * needed.
     */
    override suspend fun revokeRefreshToken(accessToken: String, refreshToken: String): Result<Empty> {
        val endpoints = EcapiNcsAuthEndpoints.RevokeRefreshToken(accessToken, refreshToken)

        return try {
            // Only path and headers are sent, so the access and refresh tokens reach the server
            // solely through what RevokeRefreshToken puts into those two.
            val response = retrofitService.revokeRefreshToken(
                endpoints.path(),
                endpoints.headers()
            )

            when {
                response.isSuccessful -> response.body()?.let {
                    try {
                        Result.success(it)
                    } catch (ex: Exception) {
                        Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.BAD_BODY, response.message())))
                    }
                } ?: Result.success(Empty())
                response.errorBody() != null -> {
                    Result.failure(response.mapHttpError())
                }
                else -> Result.failure(HttpError.Unknown(ErrorResponse(detail = "no error")))
            }
        } catch (ex: UnknownHostException) {
            Result.failure(HttpError.UnknownHost(ErrorResponse(detail = ex.message)))
        } catch (ex: Exception) {
            Result.failure(HttpError.Unknown(ErrorResponse(detail = ex.message)))
        }
    }

    /**
     * Country and channel come from the factory config and are passed to the endpoint along with
     * the email and password.
     */
    override suspend fun requestToken(email: String, password: String): Result<AuthToken> {
        val endpoints = EcapiNcsAuthEndpoints.BasicAuthToken(email, password, serviceFactory.config.country, serviceFactory.config.channel)

        return try {
            val response = retrofitService.requestToken(
                    endpoints.path(),
                    headers = endpoints.headers(),
                    query = endpoints.query(),
                    requestBody = endpoints.body()
            )

            when {
                response.isSuccessful -> response.body()?.let {
                    try {
                        Result.success(it)
                    } catch (ex: Exception) {
                        Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.BAD_BODY, response.message())))
                    }
                } ?: try {
                    // Same fallback as the token calls: a 2xx reply with no body succeeds only if
                    // Empty is an AuthToken. Otherwise the ClassCastException below turns it into
                    // a NULL_BODY failure.
                    Result.success(Empty() as AuthToken)
                } catch (ex: ClassCastException) {
                    Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.NULL_BODY)))
                }
                response.errorBody() != null -> {
                    Result.failure(response.mapHttpError())
                }
                else -> Result.failure(HttpError.Unknown(ErrorResponse(detail = "no error")))
            }
        } catch (ex: UnknownHostException) {
            Result.failure(HttpError.UnknownHost(ErrorResponse(detail = ex.message)))
        } catch (ex: Exception) {
            Result.failure(HttpError.Unknown(ErrorResponse(detail = ex.message)))
        }
    }

    override suspend fun deleteUser(): Result<Empty> {
        // The method takes no arguments, so the request is built only from the configured base
        // URL, country and channel.
        val endpoints = EcapiNcsAuthEndpoints.DeleteUser(serviceFactory.config.baseUrl, serviceFactory.config.country, serviceFactory.config.channel)
        return try {
            // Unlike the other calls, all arguments here are passed by position, so they must stay
            // in the Retrofit method's order: path, headers, query, body.
            val response = retrofitService.deleteUser(endpoints.path(), endpoints.headers(), endpoints.query(), endpoints.body())
            when {
                response.isSuccessful -> response.body()?.let {
                    try {
                        Result.success(it)
                    } catch (ex: Exception) {
                        Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.BAD_BODY, response.message())))
                    }
                } ?: Result.success(Empty())
                response.errorBody() != null -> {
                    Result.failure(response.mapHttpError())
                }
                else -> Result.failure(HttpError.Unknown(ErrorResponse(detail = "no error")))
            }
        } catch (ex: UnknownHostException) {
            Result.failure(HttpError.UnknownHost(ErrorResponse(detail = ex.message)))
        } catch (ex: Exception) {
            Result.failure(HttpError.Unknown(ErrorResponse(detail = ex.message)))
        }
    }

    override suspend fun requestAuthorizationCode(
        authToken: String,
        codeChallenge: String
    ): Result<AuthorizationCode> {
        // A 2xx reply without a body follows the same cast fallback as the token calls. It fails
        // with NULL_BODY unless Empty is an AuthorizationCode.
        val endpoints = EcapiNcsAuthEndpoints.AuthorizationCode(authToken, codeChallenge)
        return try {
            val response = retrofitService.requestAuthorizationCode(
                    endpoints.path(),
                    headers = endpoints.headers(),
                    query = endpoints.query(),
                    requestBody = endpoints.body()
            )

            when {
                response.isSuccessful -> response.body()?.let {
                    try {
                        Result.success(it)
                    } catch (ex: Exception) {
                        Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.BAD_BODY, response.message())))
                    }
                } ?: try {
                    Result.success(Empty() as AuthorizationCode)
                } catch (ex: ClassCastException) {
                    Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.NULL_BODY)))
                }
                response.errorBody() != null -> {
                    Result.failure(response.mapHttpError())
                }
                else -> Result.failure(HttpError.Unknown(ErrorResponse(detail = "no error")))
            }
        } catch (ex: UnknownHostException) {
            Result.failure(HttpError.UnknownHost(ErrorResponse(detail = ex.message)))
        } catch (ex: Exception) {
            Result.failure(HttpError.Unknown(ErrorResponse(detail = ex.message)))
        }
    }

    /**
     * Returns an UpdateEmailStatus rather than Empty. The response is first sorted into a
     * Result<Empty> like the other calls, and only a success is turned into a status from the
     * saved response code.
     */
    override suspend fun updateEmail(email: String): Result<UpdateEmailStatus> {
        val endpoints = EcapiNcsAuthEndpoints.ChangeEmail(serviceFactory.baseUrl, email)
        // Stays null if the call throws. This is harmless: the result is then a failure, and map
        // below never reads the code.
        var responseCode: Int? = null
        val result: Result<Empty> = try {
            val response = retrofitService.updateEmail(
                    endpoints.path(),
                    headers = endpoints.headers(),
                    query = endpoints.query(),
                    requestBody = endpoints.body()
            )
            // Saved before the response is sorted, because the when below keeps only a Result and
            // the code is needed afterwards to pick the status.
            responseCode = response.code()
            when {
                response.isSuccessful -> response.body()?.let {
                    try {
                        Result.success(it)
                    } catch (ex: Exception) {
                        Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.BAD_BODY, response.message())))
                    }
                } ?: Result.success(Empty())
                response.errorBody() != null -> {
                    Result.failure(response.mapHttpError())
                }
                else -> Result.failure(HttpError.Unknown(ErrorResponse(detail = "no error")))
            }
        } catch (ex: UnknownHostException) {
            Result.failure(HttpError.UnknownHost(ErrorResponse(detail = ex.message)))
        } catch (ex: Exception) {
            Result.failure(HttpError.Unknown(ErrorResponse(detail = ex.message)))
        }
        // A 204 answer means the new address still has to be validated
        return result.map {
            // Example: a 204 with no body gives Result.success(Empty()) above, which maps to
            // EMAIL_VALIDATION_ENFORCED; a 200 maps to EMAIL_UPDATED. Failures pass through map
            // unchanged.
            when (responseCode) {
                HttpURLConnection.HTTP_NO_CONTENT -> UpdateEmailStatus.EMAIL_VALIDATION_ENFORCED
                else -> UpdateEmailStatus.EMAIL_UPDATED
            }
        }
    }

    /**
     * The country comes from the caller here, not from the factory config as in requestToken and
     * deleteUser.
     */
    override suspend fun updatePassword(oldPassword: String, newPassword: String, country: String): Result<Empty> {
        // The base URL is read from serviceFactory.baseUrl, as in updateEmail, whereas deleteUser
        // and updateUserName read serviceFactory.config.baseUrl.
        val endpoints = EcapiNcsAuthEndpoints.ChangePassword(serviceFactory.baseUrl, oldPassword, newPassword, country)

        return try {
            val response = retrofitService.updatePassword(
                    endpoints.path(),
                    headers = endpoints.headers(),
                    query = endpoints.query(),
                    requestBody = endpoints.body()
            )

            when {
                response.isSuccessful -> response.body()?.let {
                    try {
                        Result.success(it)
                    } catch (ex: Exception) {
                        Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.BAD_BODY, response.message())))
                    }
                } ?: Result.success(Empty())
                response.errorBody() != null -> {
                    Result.failure(response.mapHttpError())
                }
                else -> Result.failure(HttpError.Unknown(ErrorResponse(detail = "no error")))
            }
        } catch (ex: UnknownHostException) {
            Result.failure(HttpError.UnknownHost(ErrorResponse(detail = ex.message)))
        } catch (ex: Exception) {
            Result.failure(HttpError.Unknown(ErrorResponse(detail = ex.message)))
        }    }

    override suspend fun updateUserName(firstName: String, lastName: String): Result<Empty> {
        // Both names go to the endpoint in a single request. Responses are handled as in
        // updatePassword, so any 2xx answer, with or without a body, is a success.
        val endpoints = EcapiNcsAuthEndpoints.ChangeUserName(serviceFactory.config.baseUrl, firstName, lastName)

        return try {
            val response = retrofitService.updateUserName(
                endpoints.path(),
                headers = endpoints.headers(),
                query = endpoints.query(),
                requestBody = endpoints.body()
            )

            when {
                response.isSuccessful -> response.body()?.let {
                    try {
                        Result.success(it)
                    } catch (ex: Exception) {
                        Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.BAD_BODY, response.message())))
                    }
                } ?: Result.success(Empty())
                response.errorBody() != null -> {
                    Result.failure(response.mapHttpError())
                }
                else -> Result.failure(HttpError.Unknown(ErrorResponse(detail = "no error")))
            }
        } catch (ex: UnknownHostException) {
            Result.failure(HttpError.UnknownHost(ErrorResponse(detail = ex.message)))
        } catch (ex: Exception) {
            Result.failure(HttpError.Unknown(ErrorResponse(detail = ex.message)))
        }    }
}
