/*
 * Runs one registration screen and turns its outcome into a result for the authentication provider
 * waiting on SharedViewModel. onCreate picks the flow by whether the configuration extra is
 * present. The native flow watches the view model's registration state and finishes on success or
 * error. The web flow publishes the client token and finishes only when the shared view model
 * calls its authorized handler. resultSent records that an outcome was published, so onDestroy
 * publishes a cancellation only when the activity finishes without one.
 */
package com.lanrevo.nespresso.idp.register.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.lanrevo.nespresso.idp.register.analytics.DefaultWebViewTracking
import com.lanrevo.nespresso.idp.register.analytics.NoOpWebInterface
import com.lanrevo.nespresso.idp.register.nativereg.common.RegistrationError
import com.lanrevo.nespresso.idp.register.nativereg.common.RegistrationState
import com.lanrevo.nespresso.idp.register.nativereg.progressive.presentation.ProgressiveRegistrationScreen
import com.lanrevo.nespresso.idp.register.nativereg.progressive.presentation.ProgressiveRegistrationViewModel
import com.lanrevo.nespresso.idp.register.nativereg.progressive.presentation.ProgressiveRegistrationViewModelFactory
import com.lanrevo.nespresso.idp.util.FrontEnd
import com.lanrevo.nespresso.idp.util.IdpConfiguration
import com.lanrevo.nespresso.idp.util.ParcelableIdpConfiguration
import com.lanrevo.nespresso.idp.util.parcelable
import com.lanrevo.nespresso.idp.util.serializable
import com.lanrevo.nespresso.idp.util.toParcelable
import kotlinx.coroutines.launch

/**
 * Hosts the registration: the web registration (extras of IntentFactory), or the native
 * progressive registration ([makeNativeIntent]). The outcome goes back to the waiting
 * authentication provider through [SharedViewModel]: the web flow hands on the client token, the
 * native flow the access token (or the error). Leaving without one hands on a cancellation.
 */
class RegisterActivity : ComponentActivity() {

    companion object {
        /**
         * Whether this extra is present selects the native flow, both in onCreate and in
         * onDestroy.
         */
        private const val KEY_IDP_CONFIG = "idpConfig"

        /** Applied to the base context of the next registration screen (translations). */
        internal var applyTranslation: ((Context) -> Context)? = null

        /**
         * The configuration is carried as a parcelable copy. The web flow's intent never has this
         * extra.
         */
        internal fun makeNativeIntent(activity: Activity, idpConfiguration: IdpConfiguration): Intent =
            Intent(activity, RegisterActivity::class.java)
                .putExtra(KEY_IDP_CONFIG, idpConfiguration.toParcelable())
    }

    /**
     * This is the same SharedViewModel.instance the authentication provider awaits, so whatever is
     * published here reaches it.
     */
    private val sharedViewModel = SharedViewModel.instance
    /**
     * Set before a token or result is published. onDestroy relies on it so that it does not
     * publish a second, cancelling outcome.
     */
    private var resultSent = false

    override fun attachBaseContext(newBase: Context) {
        // attachBaseContext runs before onCreate, so the translation hook must be set before the
        // activity starts. A null hook leaves the context unchanged.
        super.attachBaseContext(applyTranslation?.invoke(newBase) ?: newBase)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val idpConfig = intent.parcelable<ParcelableIdpConfiguration>(KEY_IDP_CONFIG)
        if (idpConfig != null) showNativeRegistration(idpConfig) else showWebRegistration()
    }

    private fun showWebRegistration() {
        // RESULT_OK and finishing happen only when SharedViewModel invokes this handler, not when
        // the token is received.
        sharedViewModel.setOnTokenAuthorizedHandler {
            setResult(RESULT_OK)
            finish()
        }
        setContent {
            // Back only raises a request in the shared state. RegisterScreen acts on that request
            // and clears it through onGoBack.
            BackHandler { sharedViewModel.requestToGoBack() }
            RegisterScreen(
                activity = this,
                country = intent.getStringExtra("country").orEmpty(),
                language = intent.getStringExtra("language").orEmpty(),
                frontEnd = intent.serializable<FrontEnd>("frontEnd") ?: FrontEnd.ANDROID_APP_V2,
                baseUrl = intent.getStringExtra("baseUrl").orEmpty(),
                state = sharedViewModel.state,
                webViewTracking = sharedViewModel.webViewTracking ?: DefaultWebViewTracking(listOf(NoOpWebInterface)),
                onGoBack = { sharedViewModel.resetRequestToGoBack() },
                onBackPressed = { sharedViewModel.requestToGoBack() },
                onReturnToApp = { finishCancelled() },
                onClientTokenReceived = { token ->
                    resultSent = true
                    sharedViewModel.setClientToken(token)
                },
            )
        }
    }

    private fun showNativeRegistration(idpConfig: IdpConfiguration) {
        // The factory needs the settings the provider stored beforehand. When the activity is
        // re-created, ViewModelProvider returns the existing view model, so create is not called
        // again.
        val viewModel = ViewModelProvider(this, ProgressiveRegistrationViewModelFactory(idpConfig))[ProgressiveRegistrationViewModel::class.java]
        // Collection is tied to lifecycleScope and stops when the activity is destroyed. Idle
        // states are ignored, and the first Success or Error finishes the activity.
        lifecycleScope.launch {
            viewModel.registrationState.collect { state ->
                when (state) {
                    is RegistrationState.Success -> finishWith(Result.success(state.token))
                    is RegistrationState.Error -> finishWith(Result.failure(state.error))
                    is RegistrationState.Idle -> Unit
                }
            }
        }
        setContent {
            BackHandler { finishCancelled() }
            ProgressiveRegistrationScreen(
                state = viewModel.uiState,
                onEvent = viewModel::handleEvents,
                onBack = { finishCancelled() },
            )
        }
    }

    /**
     * An error result also sets RESULT_CANCELED, and the error itself reaches the provider only
     * through the shared view model.
     */
    private fun finishWith(result: Result<com.lanrevo.nespresso.idp.model.auth.AccessToken>) {
        resultSent = true
        sharedViewModel.setAccessToken(result)
        setResult(if (result.isSuccess) RESULT_OK else RESULT_CANCELED)
        finish()
    }

    /**
     * Publishes nothing itself. Because resultSent is still false, onDestroy sends the
     * cancellation once the activity is finishing.
     */
    private fun finishCancelled() {
        setResult(RESULT_CANCELED)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The isFinishing check skips destruction caused by a configuration change, so a rotation
        // does not publish a cancellation.
        if (isFinishing && !resultSent) {
            // The native flow waits on accessToken and the web flow on clientToken, so each gets
            // its own cancellation: UserCancelled or a null token.
            if (intent.hasExtra(KEY_IDP_CONFIG)) {
                sharedViewModel.setAccessToken(Result.failure(RegistrationError.UserCancelled))
            } else {
                sharedViewModel.setClientToken(null)
            }
        }
    }
}
