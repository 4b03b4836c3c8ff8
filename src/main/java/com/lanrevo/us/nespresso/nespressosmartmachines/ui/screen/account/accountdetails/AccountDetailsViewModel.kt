/*
 * Keeps the account-details screen state in one StateFlow. Two user-info flows fill it as soon as
 * the ViewModel is built, and screen events change it afterwards. handleEvents sends each event to
 * one of three things: an analytics call, a status reset, or a coroutine that sets Loading and
 * later Success or Error for a name or email update. When an email change needs validation, a
 * pending flag is stored instead of refreshing user info, and a self-rescheduling check keeps
 * isPendingEmailValidation in step with that flag until it clears. Every write goes through
 * _state.update, so concurrent coroutines never lose each other's changes.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.accountdetails

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.entity.account.EditEmailStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.account.GetPendingEmailValidationStatusUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.account.PendingEmailValidationUseCaseStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.account.RefreshUserInfoUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.account.SetPendingEmailValidationUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.account.UpdateEmailUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.account.UpdateUserNameUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackEventUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackScreenDisplayUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.userdata.GetUserBasicInfoUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.userdata.GetUserPersonalInfoUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AnalyticsUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * getUserBasicInfo and getUserPersonalInfo are plain constructor parameters, not properties,
 * because they are only needed in init to start collection.
 */
@HiltViewModel
class AccountDetailsViewModel @Inject constructor(
    getUserBasicInfo: GetUserBasicInfoUseCase,
    getUserPersonalInfo: GetUserPersonalInfoUseCase,
    private val trackScreenDisplayUseCase: TrackScreenDisplayUseCase,
    private val trackEventUseCase: TrackEventUseCase,
    private val updateUserNameUseCase: UpdateUserNameUseCase,
    private val refreshUserInfoUseCase: RefreshUserInfoUseCase,
    private val updateEmailUseCase: UpdateEmailUseCase,
    private val setPendingEmailValidation: SetPendingEmailValidationUseCase,
    private val getPendingEmailValidationStatusUseCase: GetPendingEmailValidationStatusUseCase,
) : ViewModel() {

    /**
     * Only this class writes the state; the screen reads it through the read-only state property
     * below.
     */
    private val _state = MutableStateFlow(AccountDetailsState())
    val state: StateFlow<AccountDetailsState> = _state.asStateFlow()

    init {
        // Runs in viewModelScope, so collection stops when the ViewModel is cleared. Each emission
        // rewrites all four basic fields, so an emission with null data (for example while
        // loading) clears the name and email that were shown before.
        getUserBasicInfo().onEach { response ->
            _state.update {
                it.copy(
                    basicInfoAccountDetails = it.basicInfoAccountDetails.copy(
                        isLoading = response.isLoading,
                        firstName = response.data?.primaryInfo,
                        lastName = response.data?.secondaryInfo,
                        email = response.data?.email
                    )
                )
            }
        }.launchIn(viewModelScope)

        // Runs as a second, independent collector. Because both collectors use update and copy
        // only their own section, neither overwrites what the other wrote.
        getUserPersonalInfo().onEach { response ->
            _state.update {
                it.copy(
                    personalInfoAccountDetails = it.personalInfoAccountDetails.copy(
                        isLoading = response.isLoading,
                        membershipNumber = response.data?.memberNumber
                    )
                )
            }
        }.launchIn(viewModelScope)
    }

    /**
     * This is the single entry point from the screen. Events that touch state do so synchronously,
     * while name and email updates return at once and finish later in their own coroutines.
     */
    fun handleEvents(event: AccountDetailsEvent) {
        when (event) {
            AccountDetailsEvent.OnTrackAccountDetailsScreenEvent -> {
                trackAccountDetailsScreen()
            }
            AccountDetailsEvent.OnTrackEditNameScreenEvent -> {
                trackEditNameScreen()
            }
            AccountDetailsEvent.OnTrackEditNameFunnelEvent -> {
                trackEditNameFunnel()
            }
            AccountDetailsEvent.OnTrackEditEmailScreenEvent -> {
                trackEditEmailScreen()
            }
            AccountDetailsEvent.OnTrackEditEmailFunnelEvent -> {
                trackEditEmailFunnel()
            }
            AccountDetailsEvent.OnDeleteAccount -> {
                trackDeleteAccount()
            }
            AccountDetailsEvent.OnChangePassword -> {
                trackChangePassword()
            }
            // Nothing here reads the refresh result. The screen sees new data only when the flows
            // collected in init emit it.
            AccountDetailsEvent.OnRefreshUserInfo -> refreshUserInfoUseCase()
            AccountDetailsEvent.OnEditEmail -> {
                _state.update {
                    // Resetting to Idle when the edit screen opens keeps a Success or Error from
                    // an earlier attempt from being shown again.
                    it.copy(updateEmailStatus = UpdateEmailStatus.Idle)
                }
            }
            is AccountDetailsEvent.OnUpdateEmail -> updateEmail(event.email)
            AccountDetailsEvent.OnUpdateEmailSuccess -> {
            }
            AccountDetailsEvent.OnResetUpdateEmailStatus -> {
                _state.update {
                    it.copy(updateEmailStatus = UpdateEmailStatus.Idle)
                }
            }
            is AccountDetailsEvent.OnUpdateName -> updateUserName(
                firstName = event.firstName,
                lastName = event.lastName
            )
            AccountDetailsEvent.OnEditName -> {
                _state.update {
                    it.copy(updateNameStatus = UpdateNameStatus.Idle)
                }
            }
            AccountDetailsEvent.OnResetUpdateNameStatus -> {
                _state.update {
                    it.copy(updateNameStatus = UpdateNameStatus.Idle)
                }
            }
            // One update both clears updateNameStatus and opens the dialog, so an observer never
            // sees one change without the other.
            AccountDetailsEvent.OnShowConfirmEmailDialog -> {
                _state.update {
                    it.copy(updateNameStatus = UpdateNameStatus.Idle, showEmailValidationDialog = true)
                }
            }
            AccountDetailsEvent.OnCloseEmailValidationDialog -> {
                _state.update {
                    it.copy(showEmailValidationDialog = false)
                }
            }
            AccountDetailsEvent.OnLoadEmailValidationStatus -> {
                // Each time this event arrives, a new check chain starts. If the event is sent
                // repeatedly while a validation is pending, several delayed checks can run side by
                // side.
                handleLoadEmailValidationStatus()
            }
            // Navigation only: the profile graph handles them.
            AccountDetailsEvent.OnUpdateNameSuccess, AccountDetailsEvent.OnCancelEdit, AccountDetailsEvent.OnBack -> Unit
        }
    }

    /**
     * Reads the stored pending status and mirrors it into isPendingEmailValidation. While the
     * status is pending, the method schedules itself to run again just after the remaining time
     * ends. The loop stops when the use case reports NotPending, or when viewModelScope is
     * cancelled, which also cancels the delay.
     */
    private fun handleLoadEmailValidationStatus() {
        when (val status = getPendingEmailValidationStatusUseCase()) {
            PendingEmailValidationUseCaseStatus.NotPending -> {
                _state.update {
                    it.copy(
                        isPendingEmailValidation = false,
                    )
                }
            }
            is PendingEmailValidationUseCaseStatus.Pending -> {
                _state.update {
                    it.copy(
                        isPendingEmailValidation = true,
                    )
                }

                viewModelScope.launch {
                    // The 100 ms margin makes the next check land after the deadline instead of
                    // exactly on it. Example: with 30000 ms remaining, the wait is 30100 ms, and
                    // the check after it should report NotPending.
                    val waitTime = status.remainingTimeMillis + 100L
                    delay(waitTime)

                    handleLoadEmailValidationStatus()
                }
            }
        }
    }

    /**
     * Screen-view tracking uses the same value for the screen name passed to execute and for
     * screenName and pageName in the bundle.
     */
    private fun trackAccountDetailsScreen() {
        val trackingData = AnalyticsUtils.trackingBundle(
            screenName = "account-details",
            pageName = "account-details",
            pageType = "account"
        )

        trackScreenDisplayUseCase.execute(
            "account-details",
            trackingData
        )
    }

    private fun trackEditNameScreen() {

        val trackingData = AnalyticsUtils.trackingBundle(
            screenName = "account-edit-name",
            pageName = "account-edit-name",
            pageType = "account"
        )

        trackScreenDisplayUseCase.execute(
            "account-edit-name",
            trackingData
        )
    }

    private fun trackEditEmailScreen() {

        val trackingData = AnalyticsUtils.trackingBundle(
            screenName = "account-edit-email",
            pageName = "account-edit-email",
            pageType = "account"
        )

        trackScreenDisplayUseCase.execute(
            "account-edit-email",
            trackingData
        )
    }

    /**
     * Button interactions are sent as a profile_interaction event rather than a screen view. The
     * action_type field tells the actions apart, since change password and delete account share
     * the same page.
     */
    private fun trackChangePassword() {
        val trackingData = AnalyticsUtils.trackingBundle(
            pageName = "account-details",
            pageType = "account"
        )

        with(AnalyticsUtils) { trackingData.safePutString("action_type", "change password") }

        trackEventUseCase.execute(
            "profile_interaction",
            trackingData
        )
    }

    private fun trackDeleteAccount() {
        val trackingData = AnalyticsUtils.trackingBundle(
            pageName = "account-details",
            pageType = "account"
        )

        with(AnalyticsUtils) { trackingData.safePutString("action_type", "delete account") }

        trackEventUseCase.execute(
            "profile_interaction",
            trackingData
        )
    }

    /**
     * These funnel events mark entry into the edit flows. They use the edit page's name, not
     * account-details.
     */
    private fun trackEditNameFunnel() {
        val trackingData = AnalyticsUtils.trackingBundle(
            pageName = "account-edit-name",
            pageType = "account"
        )

        with(AnalyticsUtils) { trackingData.safePutString("action_type", "edit name") }

        trackEventUseCase.execute(
            "profile_interaction",
            trackingData
        )
    }

    /**
     * The action_type text is sent exactly as written, so any reporting that filters on it must
     * match this spelling.
     */
    private fun trackEditEmailFunnel() {
        val trackingData = AnalyticsUtils.trackingBundle(
            pageName = "account-edit-email",
            pageType = "account"
        )

        with(AnalyticsUtils) { trackingData.safePutString("action_type", "edit email adress") }

        trackEventUseCase.execute(
            "profile_interaction",
            trackingData
        )
    }

    private fun updateUserName(
        firstName: String,
        lastName: String
    ) {
        viewModelScope.launch {
            // Loading is set before the suspend call, so a screen watching updateNameStatus can
            // block resubmission. A second OnUpdateName still starts another coroutine, and
            // whichever finishes last sets the final status.
            _state.update {
                it.copy(updateNameStatus = UpdateNameStatus.Loading)
            }

            // Only trailing whitespace is removed, so "Ann " becomes "Ann" while " Ann" keeps its
            // leading space. The refresh is requested before Success is published.
            updateUserNameUseCase(firstName.trimEnd(), lastName.trimEnd()).also { response ->

                if (response.isSuccess) {
                    refreshUserInfoUseCase()

                    _state.update {
                        it.copy(updateNameStatus = UpdateNameStatus.Success)
                    }

                } else {
                    // A failure leaves the profile data untouched and only sets Error, which
                    // OnEditName or OnResetUpdateNameStatus clears back to Idle.
                    _state.update {
                        it.copy(updateNameStatus = UpdateNameStatus.Error)
                    }
                }
            }
        }
    }

    private fun updateEmail(email: String) {
        // Works like updateUserName: Loading is set first, and a second OnUpdateEmail starts
        // another coroutine whose result can overwrite this one.
        viewModelScope.launch {
            _state.update {
                it.copy(updateEmailStatus = UpdateEmailStatus.Loading)
            }

            // Only trailing whitespace is removed before the address is sent.
            val response = updateEmailUseCase(email = email.trimEnd())
            if (response.isSuccess) {
                // Any status other than EMAIL_VALIDATION_ENFORCED, including a null value, takes
                // the refresh branch below.
                val status = response.getOrNull()
                // EMAIL_VALIDATION_ENFORCED means the address only changes after the user
                // validates it. The pending flag is stored so later status checks can show the
                // confirm loader, and the UI gets Success(isEnforced = true) instead of a
                // refreshed profile.
                if (status == EditEmailStatus.EMAIL_VALIDATION_ENFORCED) {
                    // Email is not changed yet, waiting to be validated by user.
                    // Skip refreshing the userInfo in this case.
                    setPendingEmailValidation()

                    _state.update {
                        it.copy(
                            updateEmailStatus = UpdateEmailStatus.Success(isEnforced = true)
                        )
                    }
                } else {
                    // The address counts as changed here, so user info is refreshed before
                    // Success(isEnforced = false) is published.
                    refreshUserInfoUseCase()

                    _state.update {
                        it.copy(
                            updateEmailStatus = UpdateEmailStatus.Success(isEnforced = false)
                        )
                    }
                }
            } else {
                // No failure detail is kept; the screen only learns that the update failed.
                _state.update { it.copy(updateEmailStatus = UpdateEmailStatus.Error) }
            }
        }
    }
}
