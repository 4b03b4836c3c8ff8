/*
 * Keeps AccountState as Compose state. The region and the permissions flag are set once at
 * construction; the address and the logout progress are kept current by two flows started in init.
 * Sign-out takes two events: OnLogout opens the dialog, and OnLogoutDialogSignOut closes it,
 * tracks the action and starts the logout. The logout's outcome comes back through the watched
 * logout state, not from the call, and onLogoutStateChanged decides whether the session ends.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.helper.MarketFeaturesHelper
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.SessionManager
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.account.LogoutUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.account.LogoutUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.environment.GetEnvironmentLocationUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.IsMarketFeatureAvailableUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackEventUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackScreenDisplayUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.userdata.GetDeliveryAddressesUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AnalyticsUtils
import com.lanrevo.us.nespresso.nespressosmartmachines.util.redirectToExternalBrowser
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * The account hub: the default delivery address (its row shows once one is known), the market's
 * app permissions row, the region (imprint row) and the two-step sign out. Navigation events are
 * handled by the profile graph.
 */
@HiltViewModel
class AccountViewModel @Inject constructor(
    private val sessionManager: SessionManager,
    private val logoutUseCase: LogoutUseCase,
    private val trackScreenDisplayUseCase: TrackScreenDisplayUseCase,
    private val trackEventUseCase: TrackEventUseCase,
    getDeliveryAddressesUseCase: GetDeliveryAddressesUseCase,
    getEnvironmentLocationUseCase: GetEnvironmentLocationUseCase,
    isMarketFeatureAvailableUseCase: IsMarketFeatureAvailableUseCase,
) : ViewModel() {

    /**
     * The region and the feature flag are read once here; this class never refreshes them
     * afterwards.
     */
    var state by mutableStateOf(
        AccountState(
            region = getEnvironmentLocationUseCase.execute().lowercase(),
            showAppPermissionsSection = isMarketFeatureAvailableUseCase(MarketFeaturesHelper.APP_PERMISSIONS),
        )
    )
        private set

    init {
        // Each emission replaces addressItem. Until the first one arrives, addressItem keeps
        // AccountState's default.
        getDeliveryAddressesUseCase()
            .onEach { state = state.copy(addressItem = it) }
            .launchIn(viewModelScope)

        // This is collected for the view model's whole lifetime, so every logout state, including
        // one emitted when collection starts, passes through onLogoutStateChanged.
        viewModelScope.launch {
            logoutUseCase.watchLogoutState().collect { onLogoutStateChanged(it) }
        }
    }

    fun handleEvents(event: AccountEvent) {
        when (event) {
            AccountEvent.OnLogout -> state = state.copy(showLogoutDialog = true)
            AccountEvent.OnLogoutDialogCancel -> state = state.copy(showLogoutDialog = false)
            AccountEvent.OnLogoutDialogSignOut -> {
                state = state.copy(showLogoutDialog = false)
                trackEventUseCase.execute(AnalyticsUtils.LOGOUT_FUNNEL, AnalyticsUtils.trackingBundle(AnalyticsUtils.ACCOUNT_SCREEN))
                // The logout is launched and not awaited here; loading and the end of the session
                // follow from the watched state.
                viewModelScope.launch { logoutUseCase.execute() }
            }
            is AccountEvent.OnImprint -> with(event.context) { redirectToExternalBrowser(getString(R.string.urls_imprint)) }
            AccountEvent.OnTrackAccountScreenEvent -> trackScreenDisplayUseCase.execute(
                AnalyticsUtils.ACCOUNT_SCREEN,
                AnalyticsUtils.trackingBundle(AnalyticsUtils.ACCOUNT_SCREEN, AnalyticsUtils.ACCOUNT_SCREEN, AnalyticsUtils.ACCOUNT_TYPE)
            )
            // The others open a screen of the profile graph.
            else -> Unit
        }
    }

    /**
     * The session ends once the server has answered: a refused revocation (e.g. the account was
     * just deleted and its tokens are gone) still signs the user out of the app. Only a brute-force
     * wait keeps the user in.
     */
    private fun onLogoutStateChanged(logoutState: LogoutUseCaseState) {
        // The else branch takes every state not listed above, so any new LogoutUseCaseState
        // subtype ends the session unless it is added to the brute-force branch.
        when (logoutState) {
            LogoutUseCaseState.Idle -> state = state.copy(isLogoutLoading = false)
            LogoutUseCaseState.InProgress -> state = state.copy(isLogoutLoading = true)
            is LogoutUseCaseState.BruteForceError, is LogoutUseCaseState.BruteForceTimer ->
                state = state.copy(isLogoutLoading = false)
            else -> {
                state = state.copy(isLogoutLoading = false)
                // Loading is cleared before the session ends.
                sessionManager.onLogout()
            }
        }
    }
}
