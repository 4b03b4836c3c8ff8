/*
 * Turns a bearer token into an access token through a PKCE exchange. PkceService makes a verifier
 * and its challenge, IdpService trades the challenge and bearer token for an authorization code,
 * and then trades that code plus the verifier for the access token. Any failed step ends the call
 * with an HttpError.Unknown failure. On success the token goes to the onStoreToken callback before
 * it is returned. The shared instance stays null until createInstance is called, and each later
 * call replaces it.
 */
package com.lanrevo.nespresso.idp.service.auth

import com.lanrevo.nespresso.idp.model.auth.AccessToken
import com.lanrevo.nespresso.idp.service.IdpService
import com.lanrevo.nespresso.response.ErrorResponse
import com.lanrevo.nespresso.response.HttpError

class PartialLoginProvider private constructor(
    private val pkceService: PkceService,
    private val idpService: IdpService,
    private val onStoreToken: (AccessToken) -> Unit
) {
    suspend fun performPartialLogin(
        token: String?
    ): Result<AccessToken> {

        // A null token fails at once, before any verifier is generated.
        if(token == null) return Result.failure(
            HttpError.Unknown(
                ErrorResponse(
                    message = "Failed to get bearer token.",
                )
            )
        )

        val codeVerifier = pkceService.generateCodeVerifier()

        val challengeResult = pkceService.generateCodeChallenge(codeVerifier)

        if(challengeResult.isFailure)
            return Result.failure(
                HttpError.Unknown(
                    ErrorResponse(
                        message = "Error code challenge: ${challengeResult.exceptionOrNull()?.message}"
                    )
                )
            )

        val codeChallenge = challengeResult.getOrNull()
            ?: return Result.failure(
                HttpError.Unknown(
                    ErrorResponse(
                        message = "Error code challenge: null code."
                    )
                )
            )

        val authorizationCodeResult = idpService.requestAuthorizationCode(
            authToken = token,
            codeChallenge = codeChallenge
        )

        // A failed request and a null code both end here with the same message, so the exception
        // from requestAuthorizationCode is not carried over.
        val authorizationCode = authorizationCodeResult.getOrNull()
            ?: return Result.failure(
                HttpError.Unknown(ErrorResponse(message = "authenticate: Null authorizationCode."))
            )

        // This must be the same verifier whose hash was sent as the challenge, so the server can
        // match the two.
        val accessTokenResult = idpService.requestAccessToken(
            authorizationCode = authorizationCode.authorizationCode,
            codeVerifier = codeVerifier
        )

        val accessToken = accessTokenResult.getOrNull()
            ?: return Result.failure(
                HttpError.Unknown(ErrorResponse(message = "authenticate: Null accessToken."))
            )

        // The callback runs before returning, so the token is stored even if the caller ignores
        // the result.
        onStoreToken(accessToken)

        // The result is a fresh AccessToken built from only the access and refresh tokens of the
        // response.
        return Result.success(AccessToken(accessToken.accessToken, accessToken.refreshToken))
    }

    companion object {
        var instance: PartialLoginProvider? = null
            private set

        fun createInstance(
            pkceService: PkceService,
            idpService: IdpService,
            onStoreToken: (AccessToken) -> Unit
        ) {
            instance = PartialLoginProvider(pkceService, idpService, onStoreToken)
        }
    }
}
