package com.lanrevo.nespresso.idp.service.auth

import android.content.Context

import com.lanrevo.nespresso.coreos.storage.secure.NNSecureDataStore
import com.lanrevo.nespresso.idp.model.auth.AccessToken
import com.lanrevo.nespresso.idp.model.auth.AuthStatus
import com.lanrevo.nespresso.idp.model.auth.UnauthenticatedReason
import com.lanrevo.nespresso.idp.service.IdpService
import com.lanrevo.nespresso.response.ErrorReason
import com.lanrevo.nespresso.response.ErrorResponse
import com.lanrevo.nespresso.response.HttpError

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Shared token handling for providers. The access token is kept only in memory and the state flow,
 * while the refresh token goes to the secure data store under KEY_REFRESH_TOKEN.
 */
abstract class BaseAuthenticationProviderImpl(
    val applicationContext: Context,
    private val cookieService: CookieService,
    val idpService: IdpService,
) : AuthenticationProvider {

    /**
     * Must run before the property initializers below, because the secure store is used by every
     * token method. Kotlin runs init blocks and initializers in source order, so this block has to
     * stay above accessTokenState.
     */
    init {
        NNSecureDataStore.initSharedPreferences(applicationContext)
    }

    /**
     * Seeded from the IdP access-token cookie, so a session created through a web view is visible
     * at once.
     */
    private val accessTokenState = MutableStateFlow(getStoredAccessToken())
    override val accessToken: StateFlow<String?> = accessTokenState.asStateFlow()

    /**
     * Stores the access token and refresh token for the authenticated user.
     *
     * @param accessToken The access token and refresh token to be stored.
     */
    fun storeTokens(accessToken: AccessToken) {
        // The state flow is updated before the refresh token is persisted. If saving throws,
        // collectors have already seen the new access token.
        accessTokenState.value = accessToken.accessToken
        NNSecureDataStore.saveString(KEY_REFRESH_TOKEN, accessToken.refreshToken)
    }

    override fun clearAuthenticationData() {
        // Clears the in-memory token, the stored refresh token and the cookies. Without the cookie
        // step, getStoredAccessToken could bring the old token back on the next construction.
        accessTokenState.value = null
        NNSecureDataStore.deleteValue(KEY_REFRESH_TOKEN)
        clearCookies()
    }

    override fun clearCookies() {
        cookieService.clearCookies()
    }

    /**
     * Retrieves the current authentication status based on the presence and validity
     * of the refresh token.
     *
     * @return AuthStatus indicating whether the user is authenticated or not,
     *         and if not, the reason for unauthentication.
     */
    override suspend fun getAuthStatus(): AuthStatus = if (!NNSecureDataStore.hasValue(KEY_REFRESH_TOKEN)) {
        // With no stored refresh token there is nothing to try, so no network call is made.
        AuthStatus.Unauthenticated(
            UnauthenticatedReason.MISSING_REFRESH_TOKEN,
        )
    } else {
        val result = refreshToken()
        // Success alone is not enough; a success that carries a null token counts as failure.
        if (result.isSuccess && result.getOrNull() != null) {
            AuthStatus.Authenticated
        } else {
            // Offline launches keep the session. Any other failure, including server errors, is
            // reported as an expired refresh token.
            if (result.exceptionOrNull() is HttpError.UnknownHost) {
                // An unreachable host is treated as still authenticated.
                AuthStatus.Authenticated
            } else {
                AuthStatus.Unauthenticated(
                    UnauthenticatedReason.EXPIRED_REFRESH_TOKEN,
                )
            }
        }
    }

    override suspend fun refreshToken(): Result<AccessToken> {
        // A missing key returns the "" default, so the Elvis branch runs only if the store itself
        // yields null. In practice an absent token is sent to the IdP as an empty string.
        val refreshToken =
            NNSecureDataStore.getString(KEY_REFRESH_TOKEN, "") ?: return Result.failure(
                HttpError.Unauthorized(
                    ErrorResponse(
                        reason = ErrorReason.EXPIRED_TOKEN,
                    ),
                ),
            )
        val result = idpService.refreshAccessToken(refreshToken)
        // Failures are passed through unchanged so callers can match on their type, for example
        // HttpError.UnknownHost in getAuthStatus.
        if (result.isFailure) {
            result.exceptionOrNull()?.let { return Result.failure(it) }
        }
        val token = result.getOrNull() ?: return Result.failure(
            HttpError.Unknown(
                ErrorResponse(
                    message = "refreshToken: Null token.",
                ),
            ),
        )
        // Only a successful refresh replaces the stored tokens. A failed refresh leaves the old
        // refresh token in place.
        storeTokens(
            token,
        )
        return Result.success(token)
    }

    /**
     * Pulls the value out of the cookie header string for the "ecapi/access-token" path. For
     * "access-token=abc;" the result is "abc". The text after the first "access-token" is kept up
     * to the next ";", so any cookies that follow are dropped; one trailing "," is stripped.
     */
    fun getStoredAccessToken(): String? =
        cookieService.getCookie(idpService.configuration.baseUrl + "ecapi/access-token")
            .getOrNull()
            ?.takeIf { it.contains("access-token") }
            ?.substringAfter("access-token")
            ?.removePrefix("=")
            ?.substringBefore(";")
            ?.removeSuffix(",")

    companion object {
        const val KEY_REFRESH_TOKEN = "KEY_REFRESH_TOKEN"
    }
}
