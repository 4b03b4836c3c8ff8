/*
 * Shares registration-flow state and token hand-offs through one process-wide view model reached
 * via instance. A Compose state field carries UI flags, two hot flows pass token results to
 * whoever is collecting at that moment, and two callback slots let one listener each be called
 * directly.
 */
package com.lanrevo.nespresso.idp.register.ui

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.lanrevo.nespresso.idp.model.auth.AccessToken
import com.lanrevo.nespresso.idp.register.analytics.WebViewTracking
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class SharedViewModel : ViewModel() {

    companion object {
        /**
         * Its own ViewModelStore is held only here, so no Activity or Fragment ever clears it and
         * the view model lives as long as the process.
         */
        private val viewModelProvider =
            ViewModelProvider(ViewModelStore(), ViewModelProvider.AndroidViewModelFactory())
        /**
         * The lazy delegate is synchronized by default, so concurrent first reads of instance
         * still create a single object.
         */
        private val instanceLazy: Lazy<SharedViewModel> = lazy { obtainInstance() }

        private fun obtainInstance(): SharedViewModel {
            return viewModelProvider.get(SharedViewModel::class)
        }

        val instance: SharedViewModel
            get() = instanceLazy.value
    }

    /**
     * Each slot holds one callback, and setting it again replaces the earlier one.
     */
    private lateinit var clientTokenAuthorizationHandler: () -> Unit
    private lateinit var accessTokenReceivedHandler: (Result<AccessToken>) -> Unit

    var webViewTracking: WebViewTracking? = null

    /**
     * Compose snapshot state, so composables reading state recompose when setState stores a value
     * not equal to the current one.
     */
    private val mutableState = mutableStateOf(State())
    val state: State get() = mutableState.value
    fun setState(newState: State) {
        mutableState.value = newState
    }

    /**
     * With no replay, late collectors miss earlier values. The one extra slot with DROP_OLDEST
     * keeps tryEmit from failing. If two emits happen before a slow collector takes the first,
     * only the second is kept.
     */
    private val mutableAccessToken =
        MutableSharedFlow<Result<AccessToken>>(
            replay = 0,
            extraBufferCapacity = 1,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )
    private val accessTokenFlow: SharedFlow<Result<AccessToken>> =
        mutableAccessToken.asSharedFlow()
    val accessToken get() = accessTokenFlow

    private val mutableClientToken =
        MutableSharedFlow<String?>(
            replay = 0,
            extraBufferCapacity = 1,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )
    private val clientTokenFlow: SharedFlow<String?> = mutableClientToken.asSharedFlow()
    val clientToken get() = clientTokenFlow

    /**
     * The flag stays true until resetRequestToGoBack runs, so whoever acts on it must reset it.
     */
    fun requestToGoBack() {
        setState(state.copy(requestToGoBack = true))
    }

    fun resetRequestToGoBack() {
        setState(state.copy(requestToGoBack = false))
    }

    fun setAccessToken(value: Result<AccessToken>) {
        mutableAccessToken.tryEmit(value)
    }

    fun setClientToken(value: String?) {
        mutableClientToken.tryEmit(value)
    }

    fun setOnAccessTokenReceivedHandler(onAccessTokenReceived: (Result<AccessToken>) -> Unit) {
        accessTokenReceivedHandler = onAccessTokenReceived
    }

    fun notifyAccessTokenReceived(accessTokenResult: Result<AccessToken>) {
        // Before a handler is set, this is a no-op instead of throwing
        // UninitializedPropertyAccessException.
        if (this::accessTokenReceivedHandler.isInitialized) {
            accessTokenReceivedHandler(accessTokenResult)
        }
    }

    fun setOnTokenAuthorizedHandler(onTokenAuthorized: () -> Unit) {
        clientTokenAuthorizationHandler = onTokenAuthorized
    }

    fun notifyClientTokenAuthorized() {
        if (this::clientTokenAuthorizationHandler.isInitialized) {
            clientTokenAuthorizationHandler()
        }
    }

}
