/*
 * Drives SessionManagerImpl through its session stages, using recording fakes for most
 * repositories and real notification and environment repositories over Robolectric storage. Every
 * fake writes to one calls list, so each test checks which initializers and cleaners ran by the
 * method names recorded there. State is read through awaitState, which blocks for up to 5 s until
 * the manager's state flow matches. Tests call onCreate and then the stage callbacks
 * (onBenefitsContinue, onLogin, onLogout), waiting for the expected stage before each next call.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.session

import android.app.Application
import com.lanrevo.nespresso.FakeAndroidKeyStore
import com.lanrevo.nespresso.coreos.storage.secure.NNSecureDataStore
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.NotificationPayload
import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.EnvironmentRepositoryImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.data.repository.NotificationRepositoryImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent.PersistentEnvironmentDataSourceImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.AccountDataRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.FirebaseRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.ProactiveRatingRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PushProviderRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.TranslationRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.UserDataRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.cleanup.Cleaner
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.initialisation.FirebaseRemoteConfigInitializer
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.initialisation.InitializationResult
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.initialisation.Initializer
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.initialisation.UserDataInitializer
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.benefits.ShouldShowBenefitsUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.environment.GetInitialOptionsUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.fake
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SessionManagerImplTest {

    /**
     * Shared by all fakes, so names from every repository land in one list in call order.
     */
    private val calls = mutableListOf<String>()
    /**
     * Read by the account fake on every isLoggedIn call, so a test can change it partway through a
     * session.
     */
    private var loggedIn = false
    /**
     * Unconfined runs the manager's coroutines on the calling thread until they suspend.
     * SupervisorJob keeps one failing child from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Unconfined)

    private val account = fake<AccountDataRepository>(calls) { m, _ -> if (m == "isLoggedIn") loggedIn else null }
    /**
     * Answering false lets initialisation go on past the forced-update check.
     */
    private val firebase = fake<FirebaseRepository>(calls) { m, _ -> if (m == "isForceUpdateNeeded") false else null }
    /**
     * Matched by the unsuffixed name, because fake strips the suffix that Result-returning
     * functions get.
     */
    private val translation = fake<TranslationRepository>(calls) { m, _ ->
        if (m == "updateTranslations") Result.success(Unit) else null
    }
    private val userData = fake<UserDataRepository>(calls)
    private val pushProviders = fake<PushProviderRepository>(calls)
    private val rating = fake<ProactiveRatingRepository>(calls)
    /**
     * A real repository, so the logout test can check that its push replay cache is cleared.
     */
    private val notifications = NotificationRepositoryImpl(fake())
    private lateinit var environment: EnvironmentRepositoryImpl

    @Before
    fun setUp() {
        // Installed first, before the secure store that the environment repository persists
        // through is set up.
        FakeAndroidKeyStore.install()
        val context = RuntimeEnvironment.getApplication()
        NNSecureDataStore.initSharedPreferences(context)
        environment = EnvironmentRepositoryImpl(PersistentEnvironmentDataSourceImpl(context, NNSecureDataStore))
        // Saves the values that the environment-based use cases read during initialisation.
        environment.saveLanguageAndLocation("us", "en")
    }

    /**
     * The pre-authentication initializers vary by test. The post-sign-in initializer and the three
     * cleaners are always the same.
     */
    private fun sessionManager(preAuth: List<Initializer>) = SessionManagerImpl(
        scope, Dispatchers.Unconfined, account, firebase, pushProviders,
        preAuth,
        setOf(UserDataInitializer(userData)),
        setOf(Cleaner.UserDataCleaner(userData), Cleaner.FirebaseAnalyticsUserPropertiesCleaner(firebase),
            Cleaner.NotificationRepositoryCleaner(notifications)),
        GetInitialOptionsUseCase(environment), ShouldShowBenefitsUseCase(environment), rating
    )

    /**
     * Blocks the test thread until the state flow emits a matching state and returns that state.
     * Fails after 5 s.
     */
    private fun SessionManager.awaitState(predicate: (SessionState) -> Boolean) =
        runBlocking { withTimeout(5_000) { state.first(predicate) } }

    private fun SessionManager.awaitStage(stage: InitialisationStage) =
        awaitState { it is SessionState.Initialising && it.stage == stage }

    @Test
    fun signedOutThenSignedInThenLogoutRunsTheCleaners() {
        val manager = sessionManager(listOf(FirebaseRemoteConfigInitializer(firebase), TranslationInitializer(translation, environment)))

        manager.onCreate(SessionConfiguration(language = "en", location = "us"))
        // Benefits is reached before sign-in, once the pre-authentication initializers have run.
        manager.awaitStage(InitialisationStage.Benefits)
        assertTrue(manager.unAuthenticatedInitializersCompleted.value)
        assertTrue(calls.containsAll(listOf("initializeFirebaseRemoteConfig", "init", "setLocale", "updateTranslations")))
        assertFalse("no user data before sign-in", "load" in calls)
        manager.onBenefitsContinue()
        manager.awaitStage(InitialisationStage.Authentication)

        // Changed before onLogin, so the account check made after it sees a signed-in user.
        loggedIn = true
        manager.onLogin()
        val initialized = manager.awaitState { it is SessionState.Initialized }
        // The configuration given to onCreate is carried through into the Initialized state.
        assertEquals("us", initialized.config.location)
        assertTrue("user data is loaded after sign-in", "load" in calls)
        assertTrue("onAppOpened" in calls)
        assertTrue("push is enabled for the store", "enablePushProviders" in calls)

        // A payload is pushed first, so the empty replay cache checked below proves that the
        // notification cleaner ran.
        notifications.setPush(NotificationPayload())
        manager.onLogout()
        manager.awaitStage(InitialisationStage.Authentication)
        assertTrue(calls.containsAll(listOf("cleanup", "clearUserProperties", "closeProviders")))
        assertNull(notifications.getPushNotificationsFlow().replayCache.lastOrNull())
    }

    @Test
    fun aFailingPreAuthenticationInitializerStopsAtErrorBeforeTheNextOnesAndSignIn() {
        // Set to true, so that a missing isLoggedIn call shows the failure stopped the flow, not a
        // signed-out account.
        loggedIn = true
        val failing = object : Initializer {
            override suspend fun invoke() = InitializationResult.Failure(IllegalStateException("offline"))
        }
        // The failing initializer comes first, so the Firebase initializer after it must never
        // run.
        val manager = sessionManager(listOf(failing, FirebaseRemoteConfigInitializer(firebase)))

        manager.onCreate(SessionConfiguration(language = "en", location = "us"))
        manager.awaitStage(InitialisationStage.Error)
        assertFalse("initializeFirebaseRemoteConfig" in calls)
        assertFalse("isLoggedIn" in calls)
        assertFalse("load" in calls)
    }
}
