/*
 * Implements the remote account data source by delegating each sign-in, registration and profile
 * operation to an IdpService and its authentication provider, and returning their Result values
 * unchanged except in updateUserName. Login state comes from comparing the provider's auth status
 * with Authenticated. Registration builds local callbacks for analytics, the terms link and web
 * tracking, all of which only write Timber debug logs. It hands these, with a translation-context
 * builder, to the provider, which chooses a native or web flow. updateEmail alone uses the
 * constructor-injected provider rather than the one reached through idpService.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.source.remote

import android.content.Context
import android.webkit.JavascriptInterface
import androidx.appcompat.app.AppCompatActivity
import com.lanrevo.nespresso.core.translation.TranslationServiceImpl
import com.lanrevo.nespresso.idp.model.auth.AccessToken
import com.lanrevo.nespresso.idp.model.auth.AuthStatus
import com.lanrevo.nespresso.idp.model.user.UpdateEmailStatus
import com.lanrevo.nespresso.idp.register.analytics.AnalyticsWebInterface
import com.lanrevo.nespresso.idp.register.analytics.DefaultWebViewTracking
import com.lanrevo.nespresso.idp.register.nativereg.progressive.presentation.ProgressiveRegAnalyticsCallback
import com.lanrevo.nespresso.idp.register.nativereg.progressive.presentation.ProgressiveRegTCLinkProvider
import com.lanrevo.nespresso.idp.service.IdpService
import com.lanrevo.nespresso.idp.service.auth.AuthenticationProvider
import com.lanrevo.nespresso.idp.util.Registration
import com.lanrevo.nespresso.response.Empty
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

/**
 * Singleton scope means every caller shares one instance and therefore the same injected services.
 */
@Singleton
class RemoteAccountDataSourceImpl @Inject constructor(
    private val authenticationProvider: AuthenticationProvider,
    private val idpService: IdpService
)  : RemoteAccountDataSource {

    /**
     * Only the Authenticated status counts as logged in; every other status returns false.
     */
    override suspend fun isLoggedIn(): Boolean =
        idpService.authenticationProvider.getAuthStatus() == AuthStatus.Authenticated

    override suspend fun login(email: String, password: String): Result<AccessToken> =
        idpService.authenticationProvider.authenticate(email, password)

    override suspend fun logout(): Result<Empty> =
        idpService.authenticationProvider.logout()

    override suspend fun register(activity: AppCompatActivity, legalUrl: String): Result<AccessToken> {

        // Maps each registration analytics event to debug logs: a submit failure logs its error
        // code and name, and a submit success logs the member number and accepted contact
        // preferences.
        val analyticsCallback = object : ProgressiveRegAnalyticsCallback {
            override fun triggerAnalytics(event: Registration.IdpAnalyticEvent) {
                when (event) {
                    is Registration.IdpAnalyticEvent.ProgressiveRegistrationSubmitFailure -> {
                        Timber.d("errorCode ${event.errorCode}")
                        Timber.d("errorName ${event.errorName}")
                    }
                    is Registration.IdpAnalyticEvent.ProgRegSubmitSuccess -> {
                        Timber.d("memberId ${event.memberNumber}")
                        Timber.d("acceptedContactPreferences ${event.acceptedContactPreferences}")
                    }
                    Registration.IdpAnalyticEvent.ViewScreen -> {
                        Timber.d("ViewScreen")
                    }
                }
            }
        }

        // Returns the caller's legalUrl unchanged as the terms and conditions link for the
        // registration flow.
        val tcLink = object : ProgressiveRegTCLinkProvider {
            override fun getTermAndConditionsLink(): String {
                return legalUrl
            }
        }

        // The @JavascriptInterface annotation makes these methods callable from page JavaScript in
        // the registration web view, and each one only logs its arguments.
        val loggingWebInterface = object : AnalyticsWebInterface {
            @JavascriptInterface
            override fun onSubmitPersonalDetails(details: String) {
                Timber.d("onSubmitPersonalDetails details $details")
            }

            @JavascriptInterface
            override fun onSubmitAddressDetails(details: String) {
                Timber.d("onSubmitAddressDetails details $details")
            }

            @JavascriptInterface
            override fun onRadioSelected(value: String?) {
                Timber.d("onRadioSelected value $value")
            }

            @JavascriptInterface
            override fun onSubmitMachineDetails(details: String) {
                Timber.d("onSubmitMachineDetails details $details")
            }

            @JavascriptInterface
            override fun logEvent(name: String, jsonParams: String) {
                Timber.d("logEvent name $name")
                Timber.d("jsonParams name $jsonParams")
            }

            @JavascriptInterface
            override fun setUserProperty(name: String, value: String?) {
                Timber.d("setUserProperty name $name")
                Timber.d("setUserProperty value $value")
            }
        }

        // Only loggingWebInterface is registered, so every web tracking callback ends in Timber debug logs.
        val tracking = DefaultWebViewTracking(listOf(loggingWebInterface))

        // Passed by reference as applyTranslation, so it runs whenever the provider asks for a
        // context. Each call initialises TranslationServiceImpl with the given base context before
        // building the translated context from that same base.
        fun buildTranslatedContext(base: Context): Context {
            TranslationServiceImpl.init(
                base, true, "YOUR_TRANSLATION_API_KEY", "YOUR_TRANSLATION_APP_ID"
            )
            return TranslationServiceImpl.buildContext(base)
        }

        // The provider chooses native or web registration, and its Result carrying the new access
        // token is returned as is.
        return idpService.authenticationProvider.registerNativeOrWeb(
            activity, tracking, analyticsCallback = analyticsCallback, tcLinkProvider = tcLink,
            applyTranslation = ::buildTranslatedContext
        )
    }

    /**
     * Password recovery goes through idpService itself rather than through its authentication
     * provider.
     */
    override suspend fun recoverPassword(email: String): Result<Empty> =
        idpService.requestPasswordRecover(email)

    override suspend fun deleteUser(): Result<Empty> =
        idpService.authenticationProvider.deleteUser()

    /**
     * This method is not suspending, so it can run outside a coroutine.
     */
    override fun clearAuthenticationData() {
        idpService.authenticationProvider.clearAuthenticationData()
    }

    /**
     * Converts the Result<Empty> from idpService into Result<Unit>, discarding the success payload
     * and keeping the original exception on failure.
     */
    override suspend fun updateUserName(firstName: String, lastName: String): Result<Unit> {
        val result = idpService.updateUserName(firstName, lastName)
        return if (result.isSuccess) {
            result.getOrNull() as Empty
            Result.success(Unit)
        } else {
            // A failed Result always carries an exception, so the non-null assertion holds on this
            // branch.
            Result.failure(result.exceptionOrNull()!!)
        }
    }

    /**
     * Uses the constructor-injected authenticationProvider, unlike the other calls, which go
     * through idpService.authenticationProvider.
     */
    override suspend fun updateEmail(email: String): Result<UpdateEmailStatus> =
        authenticationProvider.updateEmail(email)

    /**
     * The country is forwarded with both passwords to the provider, and its Result is returned
     * unchanged.
     */
    override suspend fun updatePassword(
        oldPassword: String,
        newPassword: String,
        country: String
    ): Result<Empty> =
        idpService.authenticationProvider.updatePassword(oldPassword, newPassword, country)
}
