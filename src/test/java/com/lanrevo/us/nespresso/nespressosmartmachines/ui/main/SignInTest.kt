/*
 * Covers the start and sign-in screens against the local server: a successful sign-in, the field
 * rules and the wrong-password banner, password recovery, registration, and a change of location.
 * Every test reaches sign-in the same way, through reachLogin, and then drives the UI with the
 * compose rule of AppStart. Requests that leave the app are checked on the server's own request
 * log and queue, AppStart.server.server. That server is shared by every test in the run, so the
 * recovery test first empties its queue.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.main

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.lanrevo.nespresso.R.string.registration_formFields_email
import com.lanrevo.nespresso.R.string.registration_formFields_firstName
import com.lanrevo.nespresso.R.string.registration_formFields_lastName
import com.lanrevo.nespresso.R.string.registration_formFields_password
import com.lanrevo.nespresso.idp.register.ui.RegisterActivity
import com.lanrevo.nespresso.idp.service.impl.IdpServiceImpl
import com.lanrevo.stubs.server.EcapiServer
import com.lanrevo.us.nespresso.nespressosmartmachines.AppStart
import com.lanrevo.us.nespresso.nespressosmartmachines.NespressoApp
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The start and the sign-in screens, from MainActivity against the local server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SignInTest {
    /**
     * A new AppStart per test, so each test starts from the first screen.
     */
    @get:Rule
    val app = AppStart()

    private val compose get() = app.compose

    /** First start: splash, the benefits (shown once), then the sign-in screen. */
    private fun reachLogin() {
        // The benefits are shown once only; each test starts fresh, so each one passes through
        // them.
        app.waitForText(app.string(R.string.benefits_title))
        compose.onNodeWithText(app.string(R.string.benefits_buttons_continue)).performScrollTo().performClick()
        app.waitForText(app.string(R.string.login_welcome_title))
    }

    @Test
    fun signInWithTheTestAccountReachesHome() {
        reachLogin()
        app.signInOnScreen()
        app.waitForScreen(Screen.HOME_ROOT)
    }

    @Test
    fun emptyPasswordKeepsSignInOffAndWrongPasswordShowsTheBanner() {
        reachLogin()
        // The fields are found by their label text; the same handles are reused after the field
        // contents change.
        val email = compose.onNodeWithText(app.string(R.string.login_email_label))
        val password = compose.onNodeWithText(app.string(R.string.login_password))
        email.performTextReplacement(EcapiServer.TEST_EMAIL)
        password.performClick()
        // Focus moves into the password field and out again without typing, so the field counts as
        // visited and empty.
        email.performClick()
        // The password field was visited and left empty: it shows its error, and sign-in stays off.
        password.assert(SemanticsMatcher.keyIsDefined(SemanticsProperties.Error))
        // A request count taken before the click; if the count is the same after it, the disabled
        // button sent nothing.
        val before = AppStart.server.server.requestCount
        compose.onNodeWithText(app.string(R.string.login_buttons_login)).performScrollTo().performClick()
        // waitForIdle runs any work the click started before the count is read again.
        compose.waitForIdle()
        assertEquals(before, AppStart.server.server.requestCount)

        // With a password that is not empty, the button sends the request; the server refuses it
        // and the app shows the error and the banner title.
        password.performTextReplacement("not-the-password")
        compose.onNodeWithText(app.string(R.string.login_buttons_login)).performScrollTo().performClick()
        app.waitForText(app.string(R.string.login_errors_wrongCredentials))
        compose.onNodeWithText(app.string(R.string.login_errors_banner_title)).assertExists()
    }

    // Robolectric's default width: wider windows make a dialog with a text field lay out forever,
    // so the recover dialog never lets Compose become idle.
    @Test
    @Config(qualifiers = "h891dp")
    fun passwordRecoverySendsTheRequestAndShowsCheckYourInbox() {
        reachLogin()
        compose.onNodeWithText(app.string(R.string.login_forgotPasswordButtonTitle)).performScrollTo().performClick()
        app.waitForText(app.string(R.string.forgotPassword_sendInstructions))
        compose.onAllNodesWithText(app.string(R.string.forgotPassword_email)).onLast().performTextReplacement("bob@mail.example")
        val server = AppStart.server.server
        // takeRequest with a zero timeout returns null once the queue is empty. The loop drops the
        // requests of earlier steps, so the request taken at 142 is the recovery request.
        while (server.takeRequest(0, TimeUnit.SECONDS) != null) Unit
        compose.onNodeWithText(app.string(R.string.forgotPassword_sendInstructions)).performClick()
        app.waitForText(app.string(R.string.forgotPassword_successTitle))
        // Up to 5 s for the request; the `!!` fails the test if none arrived.
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        // Only the path is compared, so the host and port of the local server do not matter.
        assertEquals("/ecapi/identityprovider/v1/web-accounts/password/forgot", request.requestUrl!!.encodedPath)
        assert(request.body.readUtf8().contains("bob@mail.example"))
    }

    @Test
    fun newAccountRegisteredFromSignInCanSignIn() {
        reachLogin()
        compose.onNodeWithText(app.string(R.string.login_buttons_createAccount)).performScrollTo().performClick()
        // The app starts the registration screens; Robolectric records the start, the test opens them.
        val main = shadowOf(compose.activity)
        // waitForIdle inside the condition lets the click's work run between checks.
        // peekNextStartedActivity leaves the intent in place, so nextStartedActivity can still
        // take it on the next line.
        compose.waitUntil(AppStart.TIMEOUT) { compose.waitForIdle(); main.peekNextStartedActivity() != null }
        // setup() takes the new activity through create, start and resume with the intent the app
        // asked for.
        Robolectric.buildActivity(RegisterActivity::class.java, main.nextStartedActivity).setup()
        val email = "cleo.new@mail.example"
        val fields = listOf(registration_formFields_firstName to "Cleo", registration_formFields_lastName to "Novak",
            registration_formFields_email to email, registration_formFields_password to "Brand-new-1")
        app.waitForText(app.string(registration_formFields_firstName))
        // The registration form shows each label with " *" after it, and onNodeWithText matches
        // the whole text, so the suffix is added.
        fields.forEach { (label, value) -> compose.onNodeWithText(app.string(label) + " *").performTextReplacement(value) }
        // The create button may not have been composed yet; performScrollToNode on the scrollable
        // container scrolls until a node with that tag exists.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasTestTag("Registration_createAccountButton"))
        compose.onNodeWithTag("Registration_createAccountButton").performClick()
        // The registration signs the new account in, and its password signs in again afterwards.
        app.waitForScreen(Screen.HOME_ROOT)
        // A new IdpServiceImpl built from the application goes to the server apart from the app's
        // session. getOrThrow fails the test if the new password is refused.
        val nespressoApp = ApplicationProvider.getApplicationContext<NespressoApp>()
        runBlocking {
            IdpServiceImpl(nespressoApp, nespressoApp.idpConfiguration).authenticationProvider.authenticate(email, "Brand-new-1").getOrThrow()
        }
    }

    @Test
    fun changedLocationIsKept() {
        reachLogin()
        // Before any change, sign-in names the default location.
        compose.onNodeWithText(app.string(R.string.login_notIn_country, "United States")).assertExists()
        compose.onNodeWithText(app.string(R.string.common_changeLocationLanguage)).performScrollTo().performClick()
        app.waitForText("United Kingdom")
        compose.onNodeWithText("United Kingdom").performScrollTo().performClick()
        compose.onNodeWithText(app.string(R.string.common_next)).performClick()
        compose.onNodeWithText(app.string(R.string.common_done)).performClick()
        // The session starts again with the saved choice and returns to sign-in in that location.
        app.waitFor(hasText(app.string(R.string.login_notIn_country, "United Kingdom")))
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun prepare() = AppStart.prepare()
    }
}
