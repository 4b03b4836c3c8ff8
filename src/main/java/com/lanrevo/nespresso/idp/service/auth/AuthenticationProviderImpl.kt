/*
 * Implements the authentication provider on top of the IdP service: password sign-in, web and
 * native registration, logout and account changes. Every sign-in path ends in
 * PartialLoginProvider.performPartialLogin, whose storeTokens callback saves the tokens into this
 * provider. Both registration paths start RegisterActivity and suspend until the activity
 * publishes to SharedViewModel, and awaitAfter subscribes before the launch so the published value
 * cannot be missed. For native registration, the factory and activity companions must be filled
 * before the activity is started.
 */
package com.lanrevo.nespresso.idp.service.auth

import android.content.Context
import android.webkit.CookieManager
import androidx.activity.ComponentActivity
import com.lanrevo.nespresso.coreos.storage.secure.NNSecureDataStore
import com.lanrevo.nespresso.idp.model.auth.AccessToken
import com.lanrevo.nespresso.idp.model.user.UpdateEmailStatus
import com.lanrevo.nespresso.idp.register.analytics.WebViewTracking
import com.lanrevo.nespresso.idp.register.nativereg.common.RegistrationError
import com.lanrevo.nespresso.idp.register.nativereg.progressive.presentation.ProgressiveRegAnalyticsCallback
import com.lanrevo.nespresso.idp.register.nativereg.progressive.presentation.ProgressiveRegTCLinkProvider
import com.lanrevo.nespresso.idp.register.nativereg.progressive.presentation.ProgressiveRegistrationViewModelFactory
import com.lanrevo.nespresso.idp.register.ui.RegisterActivity
import com.lanrevo.nespresso.idp.register.ui.SharedViewModel
import com.lanrevo.nespresso.idp.service.IdpService
import com.lanrevo.nespresso.idp.service.factory.IntentFactory
import com.lanrevo.nespresso.response.Empty
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first

/**
 * Signs in with e-mail and password (a Basic token, then the PKCE exchange of
 * [PartialLoginProvider]), registers through the web registration or the native progressive
 * registration, and manages the session (logout revokes the refresh token).
 */
class AuthenticationProviderImpl(
    context: Context,
    cookieService: CookieService,
    idpService: IdpService,
    private val pkceService: PkceService = PkceServiceImpl(),
) : BaseAuthenticationProviderImpl(context, cookieService, idpService) {

    /**
     * The PKCE exchange, storing its tokens in this provider. The progressive registration reads
     * the same instance when it signs the new user in.
     */
    private fun partialLoginProvider(): PartialLoginProvider {
        // createInstance is called on every use, with this provider's pkceService, idpService and
        // storeTokens, before instance is read. The non-null assertion relies on that call having
        // set instance.
        PartialLoginProvider.createInstance(pkceService, idpService, ::storeTokens)
        return PartialLoginProvider.instance!!
    }

    override suspend fun authenticate(email: String, password: String): Result<AccessToken> {
        // If the credential request fails, its failure is returned directly and no PKCE exchange
        // is attempted.
        val authToken = idpService.requestToken(email, password).getOrElse { return Result.failure(it) }
        return partialLoginProvider().performPartialLogin(authToken.token)
    }

    override suspend fun register(
        activity: ComponentActivity,
        webViewTracking: WebViewTracking,
        onWebViewUnavailable: (isRetry: Boolean) -> Unit,
    ): Result<AccessToken> {
        // This check runs before anything is started. The callback always receives false here, and
        // the result is a General error.
        if (!isWebViewAvailable()) {
            onWebViewUnavailable(false)
            return Result.failure(RegistrationError.General("WebView unavailable"))
        }
        val sharedViewModel = SharedViewModel.instance
        // Stored for the web RegisterActivity, which falls back to a no-op tracker when this value
        // is null.
        sharedViewModel.webViewTracking = webViewTracking
        val config = idpService.configuration
        // Suspends until RegisterActivity publishes a client token. A null token, published when
        // the user leaves without registering, becomes UserCancelled.
        val token = awaitAfter(sharedViewModel.clientToken) {
            activity.startActivity(
                IntentFactory().createWebRegistrationIntent(activity, config.language, config.frontEnd, config.country, config.baseUrl),
            )
        } ?: return Result.failure(RegistrationError.UserCancelled)
        // The exchange runs before the activity is notified, so the web screen stays open during
        // it. The activity is notified even if the exchange failed.
        val result = partialLoginProvider().performPartialLogin(token)
        sharedViewModel.notifyClientTokenAuthorized()
        return result
    }

    /**
     * The native progressive registration when the IdP serves its settings, else the web one.
     */
    override suspend fun registerNativeOrWeb(
        activity: ComponentActivity,
        webViewTracking: WebViewTracking,
        onWebViewUnavailable: (isRetry: Boolean) -> Unit,
        analyticsCallback: ProgressiveRegAnalyticsCallback?,
        tcLinkProvider: ProgressiveRegTCLinkProvider?,
        applyTranslation: ((Context) -> Context)?,
    ): Result<AccessToken> {
        // The two settings requests run one after the other. If either one fails, the flow falls
        // back to the web registration and that failure is not reported.
        val customerFields = idpService.getCustomerFieldsProgressive().getOrNull()
        val memberFields = idpService.getMembershipFieldsProgressive().getOrNull()
        if (customerFields == null || memberFields == null) {
            return register(activity, webViewTracking, onWebViewUnavailable)
        }
        // These companion values must be set before the startActivity call below, because the
        // activity and its factory read them when they are created.
        ProgressiveRegistrationViewModelFactory.setAnalyticsCallback(analyticsCallback)
        ProgressiveRegistrationViewModelFactory.setTCLinkProvider(tcLinkProvider)
        ProgressiveRegistrationViewModelFactory.setFields(memberFields, customerFields)
        RegisterActivity.applyTranslation = applyTranslation
        // Called only for its side effect, so that PartialLoginProvider.instance exists before the
        // native flow runs; the return value is discarded.
        partialLoginProvider()
        // The native activity publishes success, an error, or UserCancelled when it is closed
        // without an outcome, so this returns one of those results.
        return awaitAfter(SharedViewModel.instance.accessToken) {
            activity.startActivity(RegisterActivity.makeNativeIntent(activity, idpService.configuration))
        }
    }

    /**
     * The frontend argument is ignored, and the call goes to the overload above with the other
     * arguments unchanged.
     */
    @Deprecated("Use overload without frontend")
    override suspend fun registerNativeOrWeb(
        activity: ComponentActivity,
        webViewTracking: WebViewTracking,
        onWebViewUnavailable: (isRetry: Boolean) -> Unit,
        analyticsCallback: ProgressiveRegAnalyticsCallback?,
        tcLinkProvider: ProgressiveRegTCLinkProvider?,
        applyTranslation: ((Context) -> Context)?,
        frontend: String,
    ): Result<AccessToken> =
        registerNativeOrWeb(activity, webViewTracking, onWebViewUnavailable, analyticsCallback, tcLinkProvider, applyTranslation)

    /**
     * Revokes the refresh token; the session data is cleared only once the IdP accepted it.
     */
    override suspend fun logout(): Result<Empty> {
        // A missing refresh token is sent as an empty string; the revoke request is not skipped.
        val refreshToken = NNSecureDataStore.getString(KEY_REFRESH_TOKEN, "").orEmpty()
        // On failure nothing is cleared, so the stored tokens remain.
        return idpService.revokeRefreshToken(accessToken.value.orEmpty(), refreshToken)
            .onSuccess { clearAuthenticationData() }
    }

    override suspend fun updateEmail(newEmail: String): Result<UpdateEmailStatus> = idpService.updateEmail(newEmail)

    override suspend fun updatePassword(oldPassword: String, newPassword: String, country: String): Result<Empty> =
        idpService.updatePassword(oldPassword, newPassword, country)

    override suspend fun updateUserName(firstName: String, lastName: String): Result<Empty> =
        idpService.updateUserName(firstName, lastName)

    /**
     * Local authentication data is cleared only after the IdP confirms the deletion.
     */
    override suspend fun deleteUser(): Result<Empty> =
        idpService.deleteUser().onSuccess { clearAuthenticationData() }

    /**
     * CookieManager.getInstance throws when the WebView cannot be loaded, and runCatching treats
     * any Throwable as unavailable.
     */
    private fun isWebViewAvailable(): Boolean = runCatching { CookieManager.getInstance() }.isSuccess

    /**
     * Subscribes to [flow] before [start] runs (the flows replay nothing), then waits for its
     * first value.
     */
    private suspend fun <T> awaitAfter(flow: kotlinx.coroutines.flow.Flow<T>, start: () -> Unit): T = coroutineScope {
        // UNDISPATCHED runs the coroutine immediately up to its first suspension, so flow.first()
        // is already collecting when start() runs.
        val value = async(start = CoroutineStart.UNDISPATCHED) { flow.first() }
        start()
        // There is no timeout: if nothing is ever published, the caller stays suspended until its
        // scope is cancelled.
        value.await()
    }
}
