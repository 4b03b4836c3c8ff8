/*
 * Drives an app session through its start-up stages by publishing SessionState values on a
 * StateFlow that observers read. The lifecycle callbacks start a coroutine on the injected scope
 * and IO dispatcher, except onLogout, onRestart and onBenefitsContinue, which run directly. The
 * sequence checks for a forced update, then runs the unauthenticated initializers one by one,
 * checks login, and then runs the authenticated initializers together or moves to Benefits or
 * Authentication. Logout and refresh run the cleaners. The state, the event flow and the pre-auth
 * completion flag are shared by every coroutine these callbacks start.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.session

import com.lanrevo.us.nespresso.nespressosmartmachines.di.AppDispatcher
import com.lanrevo.us.nespresso.nespressosmartmachines.di.AuthenticatedInitializers
import com.lanrevo.us.nespresso.nespressosmartmachines.di.Cleaners
import com.lanrevo.us.nespresso.nespressosmartmachines.di.ComponentCoroutineScope
import com.lanrevo.us.nespresso.nespressosmartmachines.di.UnauthenticatedInitializers
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.AccountDataRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.FirebaseRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.ProactiveRatingRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PushProviderRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.cleanup.Cleaner
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.initialisation.InitializationResult
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.initialisation.Initializer
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.benefits.ShouldShowBenefitsUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.environment.GetInitialOptionsUseCase
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Unauthenticated initializers come as an ordered List because they run in sequence. Authenticated
 * initializers and cleaners come as Sets and have no order the code depends on.
 */
class SessionManagerImpl @Inject constructor(
    @ComponentCoroutineScope private val scope: CoroutineScope,
    @AppDispatcher.IO private val dispatcher: CoroutineDispatcher,
    private val accountDataRepository: AccountDataRepository,
    private val firebaseRepository: FirebaseRepository,
    private val pushProvidersInitializer: PushProviderRepository,
    @UnauthenticatedInitializers private val unauthenticatedInitializers: List<@JvmSuppressWildcards Initializer>,
    @AuthenticatedInitializers private val authenticatedInitializers: Set<@JvmSuppressWildcards Initializer>,
    @Cleaners private val cleaners: Set<@JvmSuppressWildcards Cleaner>,
    private val getInitialOptions: GetInitialOptionsUseCase,
    private val shouldShowBenefitsUseCase: ShouldShowBenefitsUseCase,
    private val proactiveRatingRepository: ProactiveRatingRepository
) : SessionManager {

    /**
     * This state holds a default SessionConfiguration until onCreate replaces it with the real
     * one.
     */
    private val mutableState = MutableStateFlow<SessionState>(
        SessionState.Initialising(
            config = SessionConfiguration(),
            stage = InitialisationStage.PreAuthentication
        )
    )
    override val state: StateFlow<SessionState> = mutableState

    /**
     * With no replay and one extra buffer slot, tryEmit never suspends. A slow collector keeps at
     * most one pending event, and a newer event drops the older one.
     */
    private val mutableSessionEvent = MutableSharedFlow<SessionEvent>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    override val sessionEvent: SharedFlow<SessionEvent> = mutableSessionEvent.asSharedFlow()

    /**
     * This flag is set to true after the pre-auth initializers finish, whether they succeed or
     * fail. Nothing here sets it back to false.
     */
    private val mutableUnAuthenticatedInitializersCompleted = MutableStateFlow(false)
    override val unAuthenticatedInitializersCompleted: StateFlow<Boolean>
        get() = mutableUnAuthenticatedInitializersCompleted

    /**
     * The configuration must be stored before the sequence starts, because every later state
     * copies config from the current value.
     */
    override fun onCreate(sessionConfiguration: SessionConfiguration) {
        Timber.d("onCreate")
        mutableState.value = SessionState.Initialising(
            config = sessionConfiguration,
            stage = InitialisationStage.PreAuthentication
        )
        runInitialisationSequence()
    }

    /**
     * This reruns the whole sequence from the force-update check, keeping the current config.
     */
    override fun onEnvironmentSelected() {
        Timber.d("onEnvironmentSelected")
        runInitialisationSequence()
    }

    /**
     * Passing true makes the first state of the sequence Authentication instead of
     * PreAuthentication. The pre-auth initializers and the login check still run again.
     */
    override fun onLogin() {
        Timber.d("onLogin")
        runInitialisationSequence(true)
    }

    /**
     * The stage moves to Authentication before any cleanup, so observers leave the signed-in
     * screens first.
     */
    override fun onLogout() {
        Timber.d("onLogout")
        mutableState.value = SessionState.Initialising(
            config = mutableState.value.config,
            stage = InitialisationStage.Authentication
        )
        // The cleaners run on the caller's thread, because this method launches no coroutine.
        runCleaners()
        // Push providers are closed only when the initial options carry a store id. Otherwise the
        // call is only logged.
        getInitialOptions.execute().store?.id?.let { id ->
            pushProvidersInitializer.closeProviders(id)
        } ?: run {
            Timber.d("push-notification - StoreId is null")
        }
    }

    /**
     * The state is reset and observers are notified, but this method does not run the
     * initialisation sequence itself.
     */
    override fun onRestart() {
        Timber.d("onRestart")
        // This public flag is only ever set to true here.
        restarted = true
        mutableState.value = SessionState.Initialising(
            config = mutableState.value.config,
            stage = InitialisationStage.PreAuthentication
        )
        mutableSessionEvent.tryEmit(SessionEvent.OnSessionConfigurationChanged)
    }

    /**
     * The force-update check is repeated on every resume, but only for a session that has fully
     * initialized.
     */
    override fun onResume() {
        Timber.d("onResume")
        scope.launch(dispatcher) {
            if (mutableState.value !is SessionState.Initialized) {
                return@launch
            }
            // A session stuck in an earlier stage is left alone. Only an Initialized session can
            // be moved to ForceUpdate here.
            val isForceUpdateNeeded = checkForceUpdate()
            if (isForceUpdateNeeded) {
                mutableState.value = SessionState.Initialising(
                    config = mutableState.value.config,
                    stage = InitialisationStage.ForceUpdate
                )
            }
        }
    }

    /**
     * After the benefits stage, the user goes on to Authentication.
     */
    override fun onBenefitsContinue() {
        Timber.d("onBenefitsContinue")
        mutableState.value = SessionState.Initialising(
            config = mutableState.value.config,
            stage = InitialisationStage.Authentication
        )
    }

    /**
     * Refresh reloads data without going through the force-update check or the Benefits and
     * Authentication stages.
     */
    override fun onRefreshData(shouldCleanData: Boolean) {
        scope.launch(dispatcher) {
            if (shouldCleanData) {
                runCleaners()
            }
            // If a pre-auth initializer fails, the stage becomes Error. If the user is logged in,
            // the post-auth step still runs afterwards and ends in either Initialized or Error.
            loadPreAuthData()
            if (checkLoggedIn()) {
                loadPostAuthData()
            }
        }
    }

    /**
     * Each call starts its own coroutine and no earlier one is cancelled, so overlapping calls can
     * each write the state.
     */
    private fun runInitialisationSequence(fromLogin: Boolean = false) {
        scope.launch(dispatcher) {
            Timber.d("Start initialisation sequence")
            mutableState.value = if (!fromLogin) {
                SessionState.Initialising(
                    config = mutableState.value.config,
                    stage = InitialisationStage.PreAuthentication
                )
            } else {
                SessionState.Initialising(
                    config = mutableState.value.config,
                    stage = InitialisationStage.Authentication
                )
            }

            // Check if user's version of the app needs to be updated
            val isForceUpdateNeeded = checkForceUpdate()
            // ForceUpdate ends the sequence, so no initializer runs and the login state is not
            // checked.
            if (isForceUpdateNeeded) {
                Timber.d("Force update needed!")
                mutableState.value = SessionState.Initialising(
                    config = mutableState.value.config,
                    stage = InitialisationStage.ForceUpdate
                )
                return@launch
            }

            Timber.d("Running pre authentication initializers")
            val preAuthSuccess = loadPreAuthData()
            // On failure, loadPreAuthData has already set the Error stage, so the sequence just
            // stops.
            if (!preAuthSuccess) {
                return@launch
            }
            // Check if user is logged in
            val isLoggedIn = checkLoggedIn()
            if (isLoggedIn) {
                loadPostAuthData()
            } else {
                Timber.d("Is logged OUT")
                // A logged-out user sees Benefits when the use case says so. Otherwise the user
                // goes straight to Authentication.
                mutableState.value = if (shouldShowBenefitsUseCase()) {
                    SessionState.Initialising(
                        config = mutableState.value.config,
                        stage = InitialisationStage.Benefits
                    )
                } else {
                    SessionState.Initialising(
                        config = mutableState.value.config,
                        stage = InitialisationStage.Authentication
                    )
                }
            }
        }
    }

    private suspend fun checkForceUpdate(): Boolean {
        return firebaseRepository.isForceUpdateNeeded()
    }

    private suspend fun checkLoggedIn(): Boolean {
        return accountDataRepository.isLoggedIn()
    }

    /**
     * Returns false and sets the Error stage on the first initializer that does not return
     * Success. Returns true when all of them succeed, including when the list is empty.
     */
    private suspend fun loadPreAuthData():Boolean {


        // The any call stops at the first failure. For example, with [A, B, C] where B fails, C is
        // never invoked.
        return if (unauthenticatedInitializers.any {
                val initializationResult = it.invoke()
                Timber.d("Running ${it::class.simpleName}: $initializationResult")
                initializationResult !is InitializationResult.Success
            }) {
            Timber.d("Running pre authentication initializers failed")
            // There is a 500 ms pause before Error is published.
            delay(500L)
            mutableState.value = SessionState.Initialising(
                config = mutableState.value.config,
                stage = InitialisationStage.Error
            )
            // The flag is set on this path too, so anything waiting on it is released even after a
            // failure.
            mutableUnAuthenticatedInitializersCompleted.value = true
            false
        } else {
            Timber.d("Running pre authentication initializers succeeded")
            mutableUnAuthenticatedInitializersCompleted.value = true
            true
        }
    }

    /**
     * All authenticated initializers run, and any single non-Success result sends the session to
     * Error instead of Initialized.
     */
    private suspend fun loadPostAuthData() {
        Timber.d("Is logged IN")
        mutableState.value = SessionState.Initialising(
            config = mutableState.value.config,
            stage = InitialisationStage.PostAuthentication
        )
        Timber.d("Running post authentication initializers")
        if (authenticatedInitializers.map {
                // Each initializer runs in its own async child on the scope's own context, not on
                // the injected dispatcher, so they can run at the same time.
                scope.async {
                    val initializationResult = it.invoke()
                    Timber.d("Running ${it::class.simpleName}: $initializationResult")
                    initializationResult
                }
            }.awaitAll().any {
                it !is InitializationResult.Success
            }) {
            Timber.d("Running post authentication initializers failed")
            mutableState.value = SessionState.Initialising(
                config = mutableState.value.config,
                stage = InitialisationStage.Error
            )
        } else {
            Timber.d("Running post authentication initializers succeeded")
            // All initializers succeeded: finish the initialisation phase
            proactiveRatingRepository.onAppOpened()
            // The store's push providers are enabled for the signed-in user (onLogout closes them).
            getInitialOptions.execute().store?.id?.let { pushProvidersInitializer.enablePushProviders(it) }
            // Initialized is published last, after the app-opened rating hook and push provider
            // setup have run.
            mutableState.value = SessionState.Initialized(
                config = mutableState.value.config
            )
        }
    }

    var restarted: Boolean = false

    /**
     * Every cleaner is invoked in turn, in the Set's iteration order.
     */
    private fun runCleaners() {
        cleaners.forEach {
            Timber.d("Running cleaner: ${it::class.simpleName}")
            it.invoke()
        }
    }
}
