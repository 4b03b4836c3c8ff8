/*
 * Runs the machine settings screens against the local server: renaming, removing, soft reset, a
 * refused removal, a firmware update and a Wi-Fi change. Before the app rule starts, the outer
 * resource rule puts one machine on the account, on the network "Home". Every test therefore opens
 * settings from that machine's row on home. Most steps wait for a text while time passes and then
 * click it, while dialog buttons go through confirm. Results are checked on screen and against
 * what the server holds or reports. The server's refuse predicate is reset after each test.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.lanrevo.us.nespresso.nespressosmartmachines.AppStart
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The settings of the user's VMini (paired from the phone, in range), from MainActivity signed in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SettingsTest {
    private val app = AppStart(signedIn = true)

    /**
     * Runs before each test: removing first leaves this machine, with the Wi-Fi name "Home", as
     * the account's only one, which the tests rely on when they call single().
     */
    private val machine = object : ExternalResource() {
        override fun before() {
            AppStart.server.removeMachines()
            AppStart.server.addMachine("23200MC100001", macAddress = "C0:FF:EE:00:00:01", wiFiName = "Home")
        }
    }

    /**
     * The resource is outer, so the machine exists on the server before the app rule starts the
     * app.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(machine).around(app)

    private val compose get() = app.compose

    @After
    fun serverAnswersAgain() {
        AppStart.server.refuse = { false }
    }

    /**
     * The settings row is scrolled into view on home; the device name row appearing shows the
     * settings screen is open.
     */
    private fun openSettings() {
        app.waitForScreen(Screen.HOME_ROOT)
        app.waitForTextAsTimePasses(app.string(R.string.home_settings_title))
        compose.onNodeWithText(app.string(R.string.home_settings_title)).performScrollTo().performClick()
        app.waitForTextAsTimePasses(app.string(R.string.settings_home_deviceName_title))
    }

    /** Clicks the control with this text, scrolled into view when it stands in a scrolling column. */
    private fun click(id: Int) {
        app.waitForTextAsTimePasses(app.string(id))
        compose.onNodeWithText(app.string(id)).apply { runCatching { performScrollTo() } }.performClick()
    }

    /**
     * Dispatches a back press on the activity through its OnBackPressedDispatcher.
     */
    private fun back() = compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    @Test
    fun renamedMachineShowsItsNewNameOnHome() {
        openSettings()
        click(R.string.settings_home_deviceName_title)
        // onNode needs exactly one node that accepts text on screen; its whole content is replaced
        // by the new name.
        compose.onNode(hasSetTextAction()).performTextReplacement("Kitchen")
        click(R.string.common_save)
        // Saved on the server, then back to home, which shows the machine by its new name.
        app.passTime(40) { AppStart.server.machines().any { it.toString().contains("Kitchen") } }
        // The wait above asserts nothing, so this line fails the test if the name never reached
        // the server. single() also fails if a second machine appeared.
        assertTrue(AppStart.server.machines().single().toString().contains("Kitchen"))
        // Presses back at most three times, each time only while no node carries the home root
        // tag. waitForIdle after each press lets the next check see the new screen.
        repeat(3) { if (compose.onAllNodes(hasTestTag(Screen.HOME_ROOT.route)).fetchSemanticsNodes().isEmpty()) { back(); compose.waitForIdle() } }
        app.waitForScreen(Screen.HOME_ROOT)
        app.waitForTextAsTimePasses("Kitchen")
    }

    /** A button of a dialog (its own window), pressed through its click action. */
    private fun confirm(id: Int) {
        app.waitForTextAsTimePasses(app.string(id))
        // The node's OnClick semantics action is invoked directly, rather than through an injected
        // touch.
        compose.onNodeWithText(app.string(id)).performSemanticsAction(SemanticsActions.OnClick)
    }

    /** The VMini (a Vertuo Up) is removed through the machine cloud: reset, then taken off the account. */
    @Test
    fun removedMachineIsGoneFromTheAccountAndHome() {
        openSettings()
        click(R.string.settings_home_removeAndReset_title)
        click(R.string.settings_removeAndReset_button_removeAndReset)
        confirm(R.string.common_remove)
        app.waitForTextAsTimePasses(app.string(R.string.settings_removeAndReset_success_title))
        // By the time the success title shows, the server's account holds no machine.
        assertTrue(AppStart.server.machines().isEmpty())
        click(R.string.common_done)
        app.waitForScreen(Screen.HOME_ROOT)
        // Waits, within AppStart.TIMEOUT, until no node shows the settings row title, which is how
        // home shows that the machine is gone.
        compose.waitUntil(AppStart.TIMEOUT) { compose.onAllNodes(hasText(app.string(R.string.home_settings_title))).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun softResetReachesItsCompletedScreen() {
        openSettings()
        click(R.string.settings_home_resetSettings_title)
        app.waitForTextAsTimePasses(app.string(R.string.settings_resetSettings_description))
        // The screen's title and its button read the same: the button is the one that clicks.
        compose.onNode(hasText(app.string(R.string.settings_resetSettings_button_title)) and hasClickAction()).performScrollTo().performClick()
        // The reset is confirmed with the Erase button of its dialog.
        confirm(R.string.common_erase)
        app.waitForTextAsTimePasses(app.string(R.string.settings_resetSettings_success_description))
    }

    @Test
    fun aRemovalTheServerRefusesShowsTheFailureScreen() {
        // Refuses only DELETE requests to a /machines/ path that contains no /functions/. Calls to
        // the machine's functions still go through, while taking the machine off the account
        // fails.
        AppStart.server.refuse = { it.method == "DELETE" && it.path.orEmpty().contains("/machines/") && !it.path.orEmpty().contains("/functions/") }
        openSettings()
        click(R.string.settings_home_removeAndReset_title)
        click(R.string.settings_removeAndReset_button_removeAndReset)
        confirm(R.string.common_remove)
        app.waitAsTimePasses(hasTestTag(Screen.SETTINGS_FAILURE.route))
        // The refused delete leaves the machine listed on the server.
        assertTrue(AppStart.server.machines().isNotEmpty())
    }

    /** An update offered to the VMini through the machine cloud: Machine software shows its version and installs it. */
    @Test
    fun anOfferedUpdateIsInstalledFromMachineSoftware() {
        // single() relies on the resource rule having left exactly one machine on the account.
        val machineId = AppStart.server.machines().single()["id"].asString
        // The offer names the part fmw-main with version 1.1.0, the same pair that is looked up in
        // machineInfo after the install.
        AppStart.server.offerUpdate(machineId, "fmw-main" to "1.1.0")
        openSettings()
        click(R.string.settings_home_machineSoftware_title)
        // The new main firmware, with the connectivity and recipe versions that the machine runs.
        app.waitForTextAsTimePasses("1.1.0 | 1.0.0 | 1")
        click(R.string.settings_machineSoftware_updateAvailable_buttons_update)
        app.waitForTextAsTimePasses(app.string(R.string.settings_machineSoftware_success_title))
        val status = AppStart.server.reportedStatus(machineId)
        // single finds the one machineInfo entry whose NM is fmw-main, failing on none or several.
        // Its FWR must now read 1.1.0, and fotaAssets must be gone from the reported status.
        assertEquals("1.1.0", status["machineInfo"].asJsonArray.single { it.asJsonObject["NM"].asString == "fmw-main" }.asJsonObject["FWR"].asString)
        assertFalse(status.has("fotaAssets"))
    }

    /** The VMini on "Home" moved to "Office" from its Machine information: the account's machine is updated, not added again. */
    @Test
    fun aChangedWifiNetworkUpdatesTheMachineAndShowsOnMachineInformation() {
        openSettings()
        click(R.string.settings_home_deviceInfo_title)
        app.waitForScreen(Screen.SETTINGS_DEVICE_INFO)
        // The screen connects to the machine as it opens.
        app.waitAsTimePasses(hasText(app.string(R.string.common_connectingToMachine)), shown = false)
        click(R.string.settings_deviceInfo_wifiNetwork_title)
        app.waitAsTimePasses(hasText("Office"))
        compose.onNodeWithText("Office").apply { runCatching { performScrollTo() } }.performClick()
        app.waitAsTimePasses(hasTestTag(Screen.MACHINE_WIFI_PASSWORD.route))
        compose.onNodeWithText(app.string(R.string.login_password)).performTextReplacement("office-pass-2")
        click(R.string.common_continue)
        app.waitAsTimePasses(hasTestTag(Screen.MACHINE_CONNECTED.route))
        // A single name in the list shows that the existing machine moved from Home to Office and
        // that no second machine was created.
        assertEquals(listOf("Office"), AppStart.server.machines().map { it["wiFiName"].asString })
        click(R.string.settings_wifiNetwork_success_button)
        // The success button leads back to Machine information, which must show the new network.
        app.waitForScreen(Screen.SETTINGS_DEVICE_INFO)
        app.waitForTextAsTimePasses("Office")
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun prepare() = AppStart.prepare()
    }
}
