package com.lanrevo.nespresso.idp.service.auth

import android.content.Context
import android.util.Log

import androidx.activity.ComponentActivity

import com.lanrevo.nespresso.idp.model.auth.AccessToken
import com.lanrevo.nespresso.idp.model.auth.AuthStatus
import com.lanrevo.nespresso.idp.model.user.UpdateEmailStatus
import com.lanrevo.nespresso.idp.register.analytics.DefaultWebViewTracking
import com.lanrevo.nespresso.idp.register.analytics.NoOpWebInterface
import com.lanrevo.nespresso.idp.register.analytics.WebViewTracking
import com.lanrevo.nespresso.idp.register.nativereg.progressive.presentation.ProgressiveRegAnalyticsCallback
import com.lanrevo.nespresso.idp.register.nativereg.progressive.presentation.ProgressiveRegTCLinkProvider
import com.lanrevo.nespresso.response.Empty

import kotlinx.coroutines.flow.StateFlow

/**
 * Contract for signing in, registering and managing the session against the Identity Platform
 * (IdP). Every call that can fail returns a Result instead of throwing, so callers must inspect
 * it.
 */
interface AuthenticationProvider {
    /**
     * Current access token, or null when signed out. In the base implementation it is set when
     * tokens are stored and reset to null when authentication data is cleared.
     */
    val accessToken: StateFlow<String?>

    /**
     * Authenticates the user using the provided credentials.
     *
     * The [email] and the [password] corresponds to the credentials of the user.
     * These values are generally received from text fields on the login screen.
     *
     * Returns a [Result] containing the `AuthData`, which is provided by the Identity Platform (IdP).
     * If authentication is successful, the [Result] will be a success
     * with the corresponding [AccessToken] object. Otherwise, it is a failure with the error.
     */
    suspend fun authenticate(email: String, password: String): Result<AccessToken>

    /**
     * Registers a new user through a web activity.
     *
     * This function opens a web screen to create the new user account. Once the signup process is completed,
     * the Identity Platform (IdP) returns the `AuthData` to the current activity.
     * [onWebViewUnavailable] is invoked if the WebView is unavailable.
     *
     * Returns a [Result] containing the `AuthData`. If the authentication is successful, the [Result] will
     * be a success with the corresponding [AccessToken] object. Otherwise, it is a failure with the error.
     */
    suspend fun register(
        activity: ComponentActivity,
        webViewTracking: WebViewTracking = DefaultWebViewTracking(listOf(NoOpWebInterface)),
        onWebViewUnavailable: (isRetry: Boolean) -> Unit = { },
    ): Result<AccessToken>

    /**
     * Registers a new user using the native registration flow if it is enabled or falls back to the web based registration.
     *
     * This function opens either the progressive registration screen or a web screen that allows
     * the user to perform the signup process. Once the process is completed, the Identity Platform (IdP)
     * gives the `AuthData` to the current activity.
     *
     * @param activity The activity used to present the screen.
     * @param webViewTracking An optional tracking for web view.
     * @param onWebViewUnavailable The callback called when the WebView is unavailable; by default it
     * only logs the event.
     * @param analyticsCallback Optional callback to track analytics events.
     * @param tcLinkProvider Optional provider for terms & conditions link.
     * @param applyTranslation Optional translation function applied to a [Context].
     *
     * Returns a [Result] containing the `AuthData`. If the authentication is successful, the
     * result will be a success with the corresponding [AccessToken] object.
     * Otherwise, it is a failure with the error.
     */
    suspend fun registerNativeOrWeb(
        activity: ComponentActivity,
        webViewTracking: WebViewTracking = DefaultWebViewTracking(listOf(NoOpWebInterface)),
        onWebViewUnavailable: (isRetry: Boolean) -> Unit = { isRetry ->
            Log.d("DefaultWebViewTracking", "onWebViewUnavailable: $isRetry")
        },
        analyticsCallback: ProgressiveRegAnalyticsCallback?,
        tcLinkProvider: ProgressiveRegTCLinkProvider?,
        applyTranslation: ((Context) -> Context)?,
    ): Result<AccessToken>

    /**
     * @deprecated Use the overload of [registerNativeOrWeb] without [frontend] param instead.
     */
    @Deprecated("Use overload without frontend")
    suspend fun registerNativeOrWeb(
        activity: ComponentActivity,
        webViewTracking: WebViewTracking = DefaultWebViewTracking(listOf(NoOpWebInterface)),
        onWebViewUnavailable: (isRetry: Boolean) -> Unit = { isRetry ->
            Log.d("DefaultWebViewTracking", "onWebViewUnavailable: $isRetry")
        },
        analyticsCallback: ProgressiveRegAnalyticsCallback?,
        tcLinkProvider: ProgressiveRegTCLinkProvider?,
        applyTranslation: ((Context) -> Context)?,
        frontend: String,
    ): Result<AccessToken>

    /**
     * Terminates the current session and returns the response.
     *
     * Returns a [Result] containing the [Empty]. If the logout is successful, the [Result]
     * will be a success with the corresponding [Empty] object. Otherwise, it is a failure with the error.
     */
    suspend fun logout(): Result<Empty>

    /**
     * Deletes the access token from memory and the refresh token from the secure data store.
     */
    fun clearAuthenticationData()

    /**
     * Clears cookies from the global cookie store.
     */
    fun clearCookies()

    /**
     * Reads the stored refresh token and makes an API call to the Identity Platform (IdP) to get
     * a new access token. The received tokens are stored.
     * If no refresh token is stored, the user has to re-login with the credentials.
     *
     * @return A Result object containing the `AuthData`. If the refresh is successful, the
     * result will be a success with the corresponding [AccessToken] object. Otherwise,
     * it is a failure with the error.
     */
    suspend fun refreshToken(): Result<AccessToken>

    /**
     * Updates an existing email address using the [newEmail] address.
     *
     * Returns a [Result] containing the `UpdateEmailStatus`. If the email address is updated successfully, the [Result] will
     * be a success with the corresponding [UpdateEmailStatus] object. Otherwise, it is a failure with the error.
     */
    suspend fun updateEmail(newEmail: String): Result<UpdateEmailStatus>

    /**
     * Updates the account's password.
     *
     * The [oldPassword] is the existing password used to authenticate the user. The [newPassword]
     * is the new password for the user.
     *
     * Returns a [Result] containing [Empty]. If the password is updated successfully, the [Result]
     * will be a success. Otherwise, it is a failure containing the error.
     */
    suspend fun updatePassword(oldPassword: String, newPassword: String, country: String): Result<Empty>

    /**
     * Updates the user's [firstName] and [lastName].
     *
     * Returns a [Result] containing [Empty]. If the name is updated successfully, the [Result]
     * will be a success. Otherwise, it is a failure containing the error.
     */
    suspend fun updateUserName(firstName: String, lastName: String): Result<Empty>

    /**
     * Checks if the refresh token is available.
     * If no refresh token is available, return the user as not authenticated.
     * Otherwise it tries to refresh the access token to verify the refresh token is valid.
     * If the host cannot be reached, the user is assumed to be authenticated.
     *
     * Returns a [AuthStatus]. If the access is available, the result will be AuthStatus.Authenticated.
     * Otherwise, the result will be AuthStatus.Unauthenticated with the reason
     *
     */
    suspend fun getAuthStatus(): AuthStatus

    /**
     * Deletes a user.
     */
    suspend fun deleteUser(): Result<Empty>
}
