/*
 * The rule chain registers the account over HTTP and signs it in before the AppStart rule starts
 * the app. Each test then reaches the account details through the UI, finds screens by resource
 * strings, and waits for the resulting text with waitForText. Effects are confirmed outside the
 * UI: the name by reading basic-info with a fresh token, the password and the deletion by signing
 * in again with the app's identity library. AppStart.prepare runs once before all of them.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.lanrevo.nespresso.idp.service.impl.IdpServiceImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.AppStart
import com.lanrevo.us.nespresso.nespressosmartmachines.NespressoApp
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.AccountTest.Companion.openAccount
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Changes to the account, each on an account of its own (registered on the local server and signed
 * in before the app starts), so the shared test account stays as it is.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AccountChangesTest {
    /**
     * nanoTime gives each test instance, and so each test, an address of its own, so a
     * registration does not meet an account left by an earlier test or run.
     */
    private val email = "user${System.nanoTime()}@mail.example"
    private val app = AppStart()

    /**
     * outerRule runs its before() ahead of the app rule, so registration and sign-in finish before
     * the app starts.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            // The names Bo and Ray are what the details screen is later expected to show as the
            // full name.
            val body = """{"email":"$email","password":"$PASSWORD","primaryInfo":"Bo","secondaryInfo":"Ray"}"""
            val request = Request.Builder().url(AppStart.server.server.url("ecapi/identityprovider/v1/web-accounts"))
                .put(body.toRequestBody("application/json".toMediaType())).build()
            // Fails the setup with the HTTP code if registration is refused; use closes the
            // response either way.
            OkHttpClient().newCall(request).execute().use { check(it.isSuccessful) { "registration: ${it.code}" } }
            check(signIn(PASSWORD).isSuccess)
        }
    }).around(app)

    /**
     * A getter, read on each use, so it yields the compose rule of the started app rather than a
     * value captured at construction.
     */
    private val compose get() = app.compose

    /** The app's own sign-in library, as a new session would use it. */
    private fun signIn(password: String) = runBlocking {
        val nespressoApp = ApplicationProvider.getApplicationContext<NespressoApp>()
        // Returns a Result: the tests check isSuccess or isFailure, and getOrThrow supplies the
        // access token.
        IdpServiceImpl(nespressoApp, nespressoApp.idpConfiguration).authenticationProvider.authenticate(email, password)
    }

    private fun openAccountDetails() {
        openAccount(app)
        compose.onNodeWithText(app.string(R.string.account_menu_accountDetails)).performClick()
        // Waiting for the formatted full name confirms the registered names have loaded before
        // anything is tapped.
        app.waitForText(app.string(R.string.full_name, "Bo", "Ray"))
    }

    @Test
    fun changedNameIsSavedOnTheServerAndShown() {
        openAccountDetails()
        compose.onNodeWithText(app.string(R.string.full_name, "Bo", "Ray")).performClick()
        app.waitForText(app.string(R.string.common_first_name))
        compose.onNodeWithText(app.string(R.string.common_first_name)).performTextReplacement("Cy")
        compose.onNodeWithText(app.string(R.string.common_last_name)).performTextReplacement("Dale")
        compose.onNodeWithText(app.string(R.string.common_done)).performClick()
        // Back on the details, with the name read again from the server.
        app.waitForText(app.string(R.string.name_updated_title))
        app.waitForText(app.string(R.string.full_name, "Cy", "Dale"))
        // The server keeps it.
        val token = signIn(PASSWORD).getOrThrow().accessToken
        val request = Request.Builder().url(AppStart.server.server.url("ecapi/customers/v7/us/en/me/basic-info"))
            .header("Authorization", "Bearer $token").build()
        val basicInfo = OkHttpClient().newCall(request).execute().use { it.body!!.string() }
        // Matches compact JSON fragments, so each key and value must appear with no spaces around
        // the colon.
        assertTrue(basicInfo, basicInfo.contains("\"primaryInfo\":\"Cy\"") && basicInfo.contains("\"secondaryInfo\":\"Dale\""))
    }

    @Test
    fun passwordFormRefusesMismatchAndEmptyFieldsThenNewPasswordSignsIn() {
        openAccountDetails()
        compose.onNodeWithText(app.string(R.string.account_accountDetails_changePassword_title)).performScrollTo().performClick()
        app.waitForText(app.string(R.string.account_accountDetails_changePassword_currentPassword_hint))
        val save = compose.onNodeWithText(app.string(R.string.account_accountDetails_changePassword_button))
        val current = compose.onNodeWithText(app.string(R.string.account_accountDetails_changePassword_currentPassword_hint))
        val new = compose.onNodeWithText(app.string(R.string.account_accountDetails_changePassword_newPassword_hint))
        val confirm = compose.onNodeWithText(app.string(R.string.account_accountDetails_changePassword_confirmNewPassword_hint))
        // The confirm field, left empty after the new one, is flagged.
        new.performClick()
        confirm.performClick()
        // Focus passes from new to confirm and on to current, leaving confirm visited but empty,
        // which sets the Error semantics checked next.
        current.performClick()
        // Only the presence of an Error property is checked, not its message.
        confirm.assert(SemanticsMatcher.keyIsDefined(SemanticsProperties.Error))
        current.performTextReplacement(PASSWORD)
        new.performTextReplacement(NEW_PASSWORD)
        // A trailing character makes confirm differ from new, which must bring up the mismatch
        // message.
        confirm.performTextReplacement("$NEW_PASSWORD!")
        app.waitForText(app.string(R.string.account_updatePassword_passwordNotMatchError_title))
        save.assertIsNotEnabled()
        confirm.performTextReplacement(NEW_PASSWORD)
        save.assertIsEnabled()
        // Save needs all three fields filled and confirm equal to new: it became enabled once they
        // matched and must be disabled again with current empty.
        current.performTextReplacement("")
        save.assertIsNotEnabled()
        current.performTextReplacement(PASSWORD)
        save.performScrollTo().performClick()
        // Done: back on the account details.
        app.waitForText(app.string(R.string.account_accountDetails_deleteAccountButton))
        // After the change the old password must be refused and the new one accepted.
        assertTrue(signIn(PASSWORD).isFailure)
        assertTrue(signIn(NEW_PASSWORD).isSuccess)
    }

    @Test
    fun deletedAccountReachesItsSuccessScreenSignsOutAndIsRefused() {
        openAccountDetails()
        compose.onNodeWithText(app.string(R.string.account_accountDetails_deleteAccountButton)).performScrollTo().performClick()
        app.waitForText(app.string(R.string.account_deleteAccount_title))
        compose.onNodeWithText(app.string(R.string.account_deleteAccount_deleteButton)).performClick()
        app.waitForText(app.string(R.string.account_deleteAccount_alert_title))
        // The delete text matches more than one node; onLast picks the last match, which the test
        // expects to be the alert's confirm button.
        compose.onAllNodesWithText(app.string(R.string.common_delete)).onLast().performClick()
        app.waitForText(app.string(R.string.account_deleteAccountConfirmation_title))
        compose.onNodeWithText(app.string(R.string.common_done)).performClick()
        // After the confirmation the app is expected to offer sign-in again, and the deleted
        // account must produce the error banner.
        app.signInOnScreen(email, PASSWORD)
        app.waitForText(app.string(R.string.login_errors_banner_title))
        assertTrue(signIn(PASSWORD).isFailure)
    }

    companion object {
        private const val PASSWORD = "Secret-9"
        private const val NEW_PASSWORD = "Secret-10"

        @JvmStatic
        @BeforeClass
        fun prepare() = AppStart.prepare()
    }
}
