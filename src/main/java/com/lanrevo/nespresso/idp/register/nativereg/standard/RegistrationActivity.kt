/*
 * Hosts the native registration screen in a secured window and hands its outcome back to the
 * caller as an activity result. A caller builds the launch intent with makeIntent, which stores
 * the configuration as a parcelable extra. On creation, the view model is built lazily from that
 * extra, the Compose screen forwards user events to it, and a coroutine collects its registration
 * state. Success finishes with RESULT_OK and the token string, while an error or the back action
 * finishes with RESULT_CANCELED and a message.
 */
package com.lanrevo.nespresso.idp.register.nativereg.standard

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.lanrevo.nespresso.idp.model.auth.AccessToken
import com.lanrevo.nespresso.idp.register.nativereg.common.RegistrationError
import com.lanrevo.nespresso.idp.register.nativereg.common.RegistrationState
import com.lanrevo.nespresso.idp.register.nativereg.standard.presentation.RegistrationScreen
import com.lanrevo.nespresso.idp.register.nativereg.standard.presentation.RegistrationViewModel
import com.lanrevo.nespresso.idp.register.nativereg.standard.presentation.RegistrationViewModelFactory
import com.lanrevo.nespresso.idp.util.IdpConfiguration
import com.lanrevo.nespresso.idp.util.ParcelableIdpConfiguration
import com.lanrevo.nespresso.idp.util.toParcelable
import kotlinx.coroutines.launch

class RegistrationActivity : ComponentActivity() {

    companion object {
        const val KEY_TOKEN = "token"
        const val KEY_ERROR = "error"

        fun makeIntent(activity: Activity, idpConfiguration: IdpConfiguration): Intent {
            val intent = Intent(activity, RegistrationActivity::class.java)
            // The "idpConfig" key must match the key createViewModel reads back.
            intent.putExtra(
                "idpConfig",
                idpConfiguration.toParcelable()
            )
            return intent
        }

        @Composable
        private fun renderScreen(activity: RegistrationActivity) {
            val viewState = activity.viewModel.state
            RegistrationScreen(
                state = viewState,
                onEvent = activity.viewModel::handleEvents,
                onBackClick = { cancelRegistration(activity) }
            )
        }

        private fun cancelRegistration(activity: RegistrationActivity) {
            activity.finishWithError(RegistrationError.UserCancelled)
        }

        private fun createViewModel(activity: RegistrationActivity): RegistrationViewModel {
            // API 33 and later use the typed getParcelableExtra, and older versions use the
            // untyped call with a safe cast. A missing or wrong-typed extra becomes null and the
            // !! throws, so the activity must be started with makeIntent's intent.
            val idpConfiguration = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.intent.getParcelableExtra(
                    "idpConfig",
                    ParcelableIdpConfiguration::class.java
                )
            } else {
                @Suppress("DEPRECATION") // for compatibility with older Android versions
                activity.intent.getParcelableExtra<Parcelable>("idpConfig") as? ParcelableIdpConfiguration
            })!! as IdpConfiguration
            // The provider is scoped to the activity, so the same instance survives configuration
            // changes, and the factory is only used when none exists yet.
            return ViewModelProvider(
                activity,
                RegistrationViewModelFactory(idpConfiguration)
            )[RegistrationViewModel::class]
        }
    }

    /**
     * The lazy delegate delays creation until first use in onCreate, when the launch intent is
     * available.
     */
    private val viewModel by lazy { createViewModel(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE blocks screenshots of the registration window.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        // Idle keeps the activity open, while Success or Error finish it.
        lifecycleScope.launch {
            viewModel.registrationState.collect { state ->
                when (state) {
                    is RegistrationState.Success -> {
                        finishWithToken(state.token)
                    }

                    is RegistrationState.Error -> {
                        finishWithError(state.error)
                    }

                    is RegistrationState.Idle -> {
                        // Do nothing
                    }
                }
            }
        }
        setContent { renderScreen(this@RegistrationActivity) }
    }

    private fun finishWithError(error: RegistrationError) {
        val data = Intent()
        // LoginError gets a fixed text, and every other error, including UserCancelled from the
        // back action, is reported as a user cancellation.
        when (error) {
            is RegistrationError.Network -> data.putExtra(KEY_ERROR, error.httpError)
            is RegistrationError.General -> data.putExtra(KEY_ERROR, error.message)
            RegistrationError.LoginError -> data.putExtra(KEY_ERROR, "Post registration login error.")
            else -> data.putExtra(KEY_ERROR, "User cancelled.")
        }
        setResult(RESULT_CANCELED, data)
        finish()
    }

    private fun finishWithToken(token: AccessToken) {
        val data = Intent()
        // Only the accessToken string is returned, under KEY_TOKEN.
        data.putExtra(KEY_TOKEN, token.accessToken)
        setResult(RESULT_OK, data)
        finish()
    }
}
