/*
 * Backs the delete-account screen by turning user events into a single Compose-observed
 * DeleteAccountState and running the account deletion. Confirming the deletion checks
 * connectivity, shows a loading button and launches the delete use case. The result does not come
 * back from that call: it arrives through the use case's state flow, collected in init and mapped
 * by handleDeleteResult. Every change goes through setState with a copy of currentState, so fields
 * a branch does not name keep their values, and analytics bundles are sent for errors, actions and
 * the screen view.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.deleteaccount

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.lanrevo.nespresso.component.NNButtonState
import com.lanrevo.nespresso.response.ErrorResponse
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.resources.StringProvider
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.GetNetworkConnectionUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.account.DeleteUserUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.account.DeleteUserUseCaseState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackEventUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackScreenDisplayUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.login.ButtonState
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AnalyticsUtils
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AnalyticsUtils.safePutString

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@HiltViewModel
class DeleteAccountViewModel @Inject constructor(
    private val stringProvider: StringProvider,
    private val deleteUserUseCase: DeleteUserUseCase,
    private val getNetworkConnectionUseCase: GetNetworkConnectionUseCase,
    private val trackScreenDisplayUseCase: TrackScreenDisplayUseCase,
    private val trackEventUseCase: TrackEventUseCase
): ViewModel() {

    /**
     * Refreshed only when the confirm-delete event is handled; until then it keeps its default of
     * true, and retrying does not update it.
     */
    var networkConnected: Boolean = true

    /**
     * Compose snapshot state, so composables that read state recompose after each setState.
     */
    private val _state = mutableStateOf(DeleteAccountState())

    val state: DeleteAccountState
        get() = _state.value

    init {
        // Runs for the lifetime of viewModelScope. handleDeleteResult does not suspend, so
        // collectLatest never cuts a handler short and each emitted state is applied in full.
        viewModelScope.launch {

            deleteUserUseCase.watchLoginState().collectLatest { deleteUserState ->
                handleDeleteResult(deleteUserState)
            }
        }
    }

    /**
     * All branches except InProgress set isLoading to false. None of them touches
     * showDeleteAccountDialog or showLostConnectivityAlert, which copy carries over. For example,
     * InProgress followed by ServerError gives isLoading true, then false with showErrorDialog
     * true.
     */
    fun handleDeleteResult(deleteUserState: DeleteUserUseCaseState) {
        when(deleteUserState) {
            DeleteUserUseCaseState.Idle -> {
                setState(currentState.copy(
                    isLoading = false,
                    isSuccess = false,
                    showErrorDialog = false,
                    deleteAccountButtonState = ButtonState(
                        text = stringProvider.getString(R.string.account_deleteAccount_deleteButton),
                        state = NNButtonState.DEFAULT
                    )
                ))
            }

            is DeleteUserUseCaseState.GenericError -> {
                // Shows the error dialog like the cases handled by showDeleteError, but sends no
                // error tracking event.
                setState(currentState.copy(
                    isLoading = false,
                    isSuccess = false,
                    showErrorDialog = true,
                    deleteAccountButtonState = ButtonState(
                        text = stringProvider.getString(R.string.account_deleteAccount_deleteButton),
                        state = NNButtonState.DEFAULT
                    )
                ))
            }

            DeleteUserUseCaseState.InProgress -> {
                // The loading ButtonState is built without the delete-button text.
                setState(currentState.copy(
                    isLoading = true,
                    isSuccess = false,
                    showErrorDialog = false,
                    deleteAccountButtonState = ButtonState(
                        state = NNButtonState.LOADING
                    )
                ))
            }

            DeleteUserUseCaseState.Success -> {
                // The screen only records success here; handling OnDeleteAccountSuccess changes no
                // state in this class.
                setState(currentState.copy(
                    isSuccess = true,
                    isLoading = false,
                    showErrorDialog = false,
                    deleteAccountButtonState = ButtonState(
                        text = stringProvider.getString(R.string.account_deleteAccount_deleteButton),
                        state = NNButtonState.DEFAULT
                    )
                ))
            }

            is DeleteUserUseCaseState.TooManyRequests -> showDeleteError(deleteUserState.errorResponse)
            is DeleteUserUseCaseState.NotFound -> showDeleteError(deleteUserState.errorResponse)
            is DeleteUserUseCaseState.ServerError -> showDeleteError(deleteUserState.errorResponse)
            is DeleteUserUseCaseState.Forbidden -> showDeleteError(deleteUserState.errorResponse)
            is DeleteUserUseCaseState.Unknown -> showDeleteError(deleteUserState.errorResponse)
            is DeleteUserUseCaseState.BruteForceError -> showDeleteError(deleteUserState.errorResponse)
            is DeleteUserUseCaseState.BruteForceTimer -> {
                // Same screen state as showDeleteError, but no error event is tracked.
                setState(currentState.copy(
                    isLoading = false,
                    isSuccess = false,
                    showErrorDialog = true,
                    deleteAccountButtonState = ButtonState(
                        text = stringProvider.getString(R.string.account_deleteAccount_deleteButton),
                        state = NNButtonState.DEFAULT
                    )
                ))
            }

        }
    }

    /**
     * Resets the button to its default labelled state and opens the error dialog before tracking,
     * so the UI updates even when errorResponse is null.
     */
    fun showDeleteError(errorResponse: ErrorResponse?) {
        setState(currentState.copy(
            isLoading = false,
            isSuccess = false,
            showErrorDialog = true,
            deleteAccountButtonState = ButtonState(
                text = stringProvider.getString(R.string.account_deleteAccount_deleteButton),
                state = NNButtonState.DEFAULT
            )
        ))

        trackErrorResponse(errorResponse)
    }

    private fun trackErrorResponse(errorResponse: ErrorResponse?) {

        // With no error response there is nothing to report, so no event is sent.
        if (errorResponse == null) return

        val trackingBundle = AnalyticsUtils.trackingBundle(
            pageName = "account-delete-starts",
            pageType = "account",
            pageCategory = "settings"
        ).apply {
            safePutString("error_type", "account")
            safePutString("error_name", errorResponse.message)
            // The numeric code is sent as text, so a code of 500 becomes "500".
            safePutString("error_code", errorResponse.code.toString())
            safePutString("is_fatal", "false")
        }

        // Sent under the "error_tracking" event name. Unlike trackDeleteAction, this bundle also
        // carries a page category.
        trackEventUseCase.execute("error_tracking", trackingBundle)
    }

    /**
     * OnExit and OnDeleteAccountSuccess change no state here, and OnCancel only tracks the action.
     */
    fun handleEvents(event: DeleteAccountEvent) {
        when (event) {
            DeleteAccountEvent.OnCancel -> {
                trackDeleteAction("cancel deletion")
                Unit
            }

            DeleteAccountEvent.OnExit -> {
                Unit
            }

            DeleteAccountEvent.OnDeleteMyAccount -> {
                // Only opens the confirmation dialog; nothing is deleted until
                // OnDeleteAccountDialogDelete.
                setState(currentState.copy(
                    showDeleteAccountDialog = true
                ))
            }

            DeleteAccountEvent.OnDeleteAccountDialogGoBack -> {
                setState(currentState.copy(
                    showDeleteAccountDialog = false
                ))
            }

            DeleteAccountEvent.OnDeleteAccountDialogDelete -> {
                // Connectivity is checked at confirmation time and stored in networkConnected.
                networkConnected = getNetworkConnectionUseCase.isNetworkConnected()

                if (networkConnected) {
                    // isLoading is not set here. It turns true only when the use case emits
                    // InProgress.
                    setState(
                        currentState.copy(
                            showDeleteAccountDialog = false,
                            deleteAccountButtonState = ButtonState(
                                state = NNButtonState.LOADING
                            )
                        ))
                    // launch returns at once, so the "confirm deletion" action is tracked without
                    // waiting for the network call.
                    performDeleteUser()
                    trackDeleteAction("confirm deletion")
                } else {
                    // Offline, the confirmation dialog stays open (its flag is left unchanged) and
                    // the alert is shown on top. Dismissing the alert clears both flags.
                    setState(
                        currentState.copy(
                            showLostConnectivityAlert = true
                        ))
                }
            }

            DeleteAccountEvent.OnLostConnectivityAlertDismiss -> {
                setState(
                    currentState.copy(
                        showDeleteAccountDialog = false,
                        showLostConnectivityAlert = false
                    ))
            }

            DeleteAccountEvent.OnDeleteAccountSuccess -> {
                Unit
            }

            // This button state sets the delete-button string, like the Idle and error states.
            DeleteAccountEvent.OnErrorDialogGoBack -> {
                // isSuccess is left as it was. Only the loading flag, the dialog and the button
                // are reset.
                setState(currentState.copy(
                    isLoading = false,
                    showErrorDialog = false,
                    deleteAccountButtonState = ButtonState(
                        text = stringProvider.getString(R.string.account_deleteAccount_deleteButton),
                        state = NNButtonState.DEFAULT
                    )
                ))
            }

            DeleteAccountEvent.OnErrorDialogRetry -> {
                // Retry goes straight to deletion, with no connectivity check and no tracked
                // action, unlike the confirm path.
                setState(currentState.copy(
                    isLoading = true,
                    showErrorDialog = false,
                    deleteAccountButtonState = ButtonState(
                        state = NNButtonState.LOADING
                    )
                ))
                performDeleteUser()
            }

            is DeleteAccountEvent.OnTrackDeleteAccountScreenEvent -> {
                trackScreenView()
            }
        }
    }

    fun trackDeleteAction(action: String) {

        // This bundle has no page category, unlike the error-tracking bundle.
        val trackingBundle = AnalyticsUtils.trackingBundle(
            pageName = "account-delete-starts",
            pageType = "account"
        )

        trackingBundle.safePutString("action_type", action)
        trackEventUseCase.execute("profile_interaction", trackingBundle)
    }

    fun trackScreenView() {
        // The same name is used as page name, screen name and the tracked screen identifier.
        val trackingBundle = AnalyticsUtils.trackingBundle(
            pageName = "account-delete-starts",
            screenName = "account-delete-starts",
            pageType = "account",
        )

        trackScreenDisplayUseCase.execute("account-delete-starts", trackingBundle)
    }

    fun performDeleteUser() {
        viewModelScope.launch {
            // The return value is ignored. Progress and outcome reach the screen only through the
            // watchLoginState flow collected in init.
            deleteUserUseCase.execute()
        }
    }

    fun setState(state: DeleteAccountState) {
        // Replaces the whole state object. Callers build it with copy of currentState, so fields
        // they leave out are kept.
        _state.value = state
    }

    /**
     * Read-only alias of state, used as the base for every copy.
     */
    private val currentState: DeleteAccountState
        get() = state
}
