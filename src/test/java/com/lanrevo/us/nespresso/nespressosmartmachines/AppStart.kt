/*
 * Provides the JUnit rule that starts the real app under Robolectric, plus the helpers UI tests
 * use to wait, pass the app's time, read strings, sign in and capture the window. apply chains an
 * outer ExternalResource that runs setUp before the compose rule launches MainActivity.
 * Permissions, network, Bluetooth, the in-range VMini, any saved sign-in and the start extras are
 * therefore in place when the activity starts. waitFor and its wrappers poll through Compose's own
 * waiting, while passTime and waitAsTimePasses step the main looper, which those waits leave
 * still. The companion's server is started lazily, once per run.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.SemanticsMatcher
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.google.firebase.FirebaseApp
import com.lanrevo.nespresso.FakeAndroidKeyStore
import com.lanrevo.nespresso.idp.service.impl.IdpServiceImpl
import com.lanrevo.stubs.server.EcapiServer
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.main.MainActivity
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.machine.StandInMachines
import standin.machine.VMiniStandIn
import standin.machine.inRange

/**
 * Shared start of the app for the UI tests and the start command: NespressoApp and MainActivity run
 * for real under Robolectric, with the whole Hilt graph, against the local server ([EcapiServer],
 * through the system property ecapi.baseUrl) and with a VMini stand-in machine in range.
 *
 * A test class calls [prepare] from its companion's @BeforeClass (the server and the key store must
 * be there before Robolectric creates NespressoApp) and declares `@get:Rule val app = AppStart()`,
 * then drives [compose]. [signedIn] starts the app with the test account already signed in (its
 * refresh token saved, as after an earlier session); [debugBuild] opens on the environment selector,
 * as a debug build does; [startIntent] gives the extras MainActivity starts with (made once the rest is
 * set up), as a tapped notification's intent does.
 */
class AppStart(
    private val signedIn: Boolean = false,
    private val debugBuild: Boolean = false,
    private val startIntent: (() -> Intent)? = null,
) : ExternalResource() {

    private val app get() = ApplicationProvider.getApplicationContext<NespressoApp>()

    /**
     * Built at construction with no extras. setUp adds the start extras to this same Intent before
     * the compose rule launches it.
     */
    private val launchIntent = Intent.makeMainActivity(ComponentName(app, MainActivity::class.java))

    /**
     * Without a start intent the standard rule launches MainActivity. With one,
     * ActivityScenarioRule launches launchIntent, and the lambda hands the compose rule the
     * activity taken from the scenario.
     */
    val compose: AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity> =
        if (startIntent == null) createAndroidComposeRule<MainActivity>()
        else AndroidComposeTestRule(ActivityScenarioRule(launchIntent)) { rule ->
            var activity: MainActivity? = null
            // onActivity runs the block on the main thread and returns after it, so activity is
            // set by the next line.
            rule.scenario.onActivity { activity = it }
            activity!!
        }

    /** The VMini put in range at the start (its state can be changed, or it can leave the range). */
    lateinit var vMini: VMiniStandIn

    /**
     * RuleChain makes the setUp resource the outer rule, so setUp finishes before compose launches
     * the activity, and the activity starts with its effects.
     */
    override fun apply(base: org.junit.runners.model.Statement, description: org.junit.runner.Description) =
        RuleChain.outerRule(object : ExternalResource() {
            override fun before() = setUp()
        }).around(compose).apply(base, description)

    private fun setUp() {
        // On a device FirebaseInitProvider does this as the app starts; Robolectric starts no providers.
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app)
        // ORs FLAG_DEBUGGABLE into the existing flags, keeping the others, before the activity
        // starts.
        if (debugBuild) app.applicationInfo.flags = app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        // Granted before launch: Bluetooth scan and connect for the VMini, fine location, and
        // posting notifications.
        shadowOf(app).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.POST_NOTIFICATIONS,
        )
        // The phone is online: Robolectric's default network has no INTERNET capability.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        // Replaces the active network's capabilities with a new set that holds only INTERNET.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        shadowOf((app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter).setEnabled(true)
        vMini = StandInMachines.vMini().inRange()
        if (signedIn) {
            // The app's own sign-in library and configuration, as a previous session would have left them.
            runBlocking {
                // Signs the test account in against the local server, using the app's own
                // configuration. getOrThrow makes setUp fail if sign-in fails, so a signedIn test
                // never starts signed out.
                IdpServiceImpl(app, app.idpConfiguration).authenticationProvider
                    .authenticate(EcapiServer.TEST_EMAIL, EcapiServer.TEST_PASSWORD).getOrThrow()
            }
        }
        // The lambda is called only now, after the rest of setUp, and its extras are merged into
        // launchIntent.
        startIntent?.let { launchIntent.putExtras(it()) }
    }

    /** Waits until a node with this test tag (a screen's route, e.g. [Screen.LOGIN]) shows. */
    fun waitForScreen(screen: Screen, timeoutMillis: Long = TIMEOUT) = waitFor(hasTestTag(screen.route), timeoutMillis)

    /**
     * Matches any node whose text contains the given text, not only an exact match.
     */
    fun waitForText(text: String, timeoutMillis: Long = TIMEOUT) = waitFor(hasText(text, substring = true), timeoutMillis)

    fun waitFor(matcher: SemanticsMatcher, timeoutMillis: Long = TIMEOUT) {
        try {
            // Searches the unmerged tree, so text or tags inside merged nodes still count. Per
            // passTime's note, this wait does not move the main looper's clock.
            compose.waitUntil(timeoutMillis) { compose.onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
        } catch (e: ComposeTimeoutException) {
            // Rethrown as an AssertionError that carries the matcher's description, so the failure
            // reads as a test assertion.
            throw AssertionError("not shown within $timeoutMillis ms: ${matcher.description}", e)
        }
    }

    /**
     * Lets up to [seconds] of the app's time pass, until [until] holds: Robolectric's main-looper
     * clock stands still while Compose waits, and the app's scans, polls and timeouts run on it (the
     * stand-in machines answer in real time). Returns whether [until] holds.
     */
    fun passTime(seconds: Int, until: () -> Boolean = { false }): Boolean {
        repeat(seconds * 10) {
            if (until()) return true
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        // One last check after the final step, so a condition met during that step still counts.
        return until()
    }

    /**
     * The same unmerged-tree query as waitFor, answered at once without waiting.
     */
    fun isShown(matcher: SemanticsMatcher) = compose.onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

    /** Waits for [matcher] to show (or, not [shown], to go) while the app's time passes. */
    fun waitAsTimePasses(matcher: SemanticsMatcher, shown: Boolean = true, seconds: Int = 60) {
        if (passTime(seconds) { isShown(matcher) == shown }) return
        // On failure, lists every node by its test tag, or else by its joined text, so the message
        // shows what was on screen. Nodes with neither are dropped.
        val onScreen = compose.onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true).fetchSemanticsNodes()
            .mapNotNull { it.config.getOrNull(SemanticsProperties.TestTag) ?: it.config.getOrNull(SemanticsProperties.Text)?.joinToString() }
        throw AssertionError("${if (shown) "not shown" else "still shown"} after $seconds s of the app's time: ${matcher.description}; on screen: $onScreen")
    }

    fun waitForTextAsTimePasses(text: String) = waitAsTimePasses(hasText(text, substring = true))

    /**
     * Resolves the string from the app's own resources, so tests compare against exactly what the
     * screens show.
     */
    fun string(id: Int, vararg args: Any): String = app.getString(id, *args)

    /** Signs in on the login screen as a user does. */
    fun signInOnScreen(email: String = EcapiServer.TEST_EMAIL, password: String = EcapiServer.TEST_PASSWORD) {
        // Waits for the login title first, so the fields exist before any text is typed into them.
        waitForText(string(R.string.login_welcome_title))
        compose.onNodeWithText(string(R.string.login_email_label)).performTextReplacement(email)
        compose.onNodeWithText(string(R.string.login_password)).performTextReplacement(password)
        // Scrolled to before the click, so the button is on screen when it is clicked.
        compose.onNodeWithText(string(R.string.login_buttons_login)).performScrollTo().performClick()
    }

    /**
     * What the window shows, through PixelCopy (captureToImage() waits for a frame commit that
     * Robolectric never sends); written as PNG to [file] when given.
     */
    fun screenshot(file: File? = null): Bitmap {
        // Lets Compose settle, so the bitmap shows the latest composition.
        compose.waitForIdle()
        val window = compose.activity.window
        // Sized to the decor view, so the bitmap covers the whole window.
        val bitmap = Bitmap.createBitmap(window.decorView.width, window.decorView.height, Bitmap.Config.ARGB_8888)
        // -1 matches no PixelCopy result, so if the callback never runs, the check below fails.
        var result = -1
        compose.runOnUiThread { PixelCopy.request(window, bitmap, { result = it }, Handler(Looper.getMainLooper())) }
        // The callback is posted through a main-looper Handler, so idling the looper runs it
        // before result is checked.
        shadowOf(Looper.getMainLooper()).idle()
        check(result == PixelCopy.SUCCESS) { "PixelCopy failed: $result" }
        file?.let { f ->
            f.parentFile?.mkdirs()
            // PNG is lossless, so the quality value of 100 has no effect.
            f.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        return bitmap
    }

    companion object {
        /**
         * The default wait, in milliseconds, for waitFor and its wrappers.
         */
        const val TIMEOUT = 20_000L

        /** The local server the app talks to, started once for the whole run. */
        val server: EcapiServer by lazy {
            // start() returns the base URL, which is stored in the system property the app reads.
            // by lazy makes this one server for the whole run.
            EcapiServer().also { System.setProperty("ecapi.baseUrl", it.start()) }
        }

        /** Call from @BeforeClass: the key store and the server, before NespressoApp is created. */
        fun prepare() {
            FakeAndroidKeyStore.install()
            // Reading server here triggers its lazy start.
            server
        }
    }
}
