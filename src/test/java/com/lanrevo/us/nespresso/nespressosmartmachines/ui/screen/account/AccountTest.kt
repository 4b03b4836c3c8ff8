/*
 * Opens the Profile tab with the server's test account already signed in. It checks the addresses
 * row against the server's default delivery address, and checks that signing out asks first.
 * openAccount is shared with AccountChangesTest.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.lanrevo.us.nespresso.nespressosmartmachines.AppStart
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The Profile tab with the test account of the local server: what it shows, and signing out. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AccountTest {
    /**
     * signedIn = true starts the app on home, which openAccount waits for.
     */
    @get:Rule
    val app = AppStart(signedIn = true)

    private val compose get() = app.compose

    @Test
    fun addressesShowTheDefaultDeliveryAddressFromTheServer() {
        openAccount(app)
        // The row shows once the server's default delivery address is known.
        app.waitForText(app.string(R.string.account_menu_addresses))
        compose.onNodeWithText(app.string(R.string.account_menu_addresses)).performClick()
        // The street line of the server's default delivery address.
        app.waitForText("12 Elm Street")
    }

    @Test
    fun signOutAsksFirstThenReturnsToSignIn() {
        openAccount(app)
        compose.onNodeWithText(app.string(R.string.common_signOut)).performScrollTo().performClick()
        app.waitForText(app.string(R.string.account_logout_alert_title))
        // The confirm button in the alert carries the same text as the menu row; it is the last of
        // those nodes.
        compose.onAllNodesWithText(app.string(R.string.common_signOut)).onLast().performClick()
        app.waitForText(app.string(R.string.login_welcome_title))
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun prepare() = AppStart.prepare()

        /** From home, the Profile tab of the bottom bar. */
        fun openAccount(app: AppStart) {
            // Waiting for home first means the tab is only clicked once the bottom bar exists.
            app.waitForScreen(Screen.HOME_ROOT)
            app.compose.onNodeWithText(app.string(R.string.bottomBar_accountTitle)).performClick()
            app.waitForText(app.string(R.string.account_menu_accountDetails))
        }
    }
}
