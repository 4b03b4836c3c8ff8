package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.lanrevo.us.nespresso.nespressosmartmachines.AppStart
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.machine.StandInMachines
import standin.machine.inRange

/** Adding a machine, from home through the pairing flow to its Wi-Fi set-up, for each family. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PairingTest {

    @get:Rule
    val app = AppStart(signedIn = true)

    @Before
    fun noMachineYet() = AppStart.server.removeMachines()

    private fun click(text: String) = app.compose.onAllNodesWithText(text).onFirst().performScrollTo().performClick()

    /** Home, add machine, the family's card, and the steps before the scan; data privacy when the market shows it. */
    private fun startPairing(card: Int) {
        app.waitForText(app.string(R.string.home_noMachine_buttons_addMachine))
        click(app.string(R.string.home_noMachine_buttons_addMachine))
        app.waitForScreen(Screen.ADD_MACHINE)
        click(app.string(card))
        if (card != R.string.machine_kind_barista_name) {
            app.waitFor(hasText(app.string(R.string.addAppliance_dataPrivacy_title)).or(androidx.compose.ui.test.hasTestTag(Screen.MACHINE_INSTRUCTION.route)))
            if (app.compose.onAllNodesWithText(app.string(R.string.dataPrivacy_confirm_button)).fetchSemanticsNodes().isNotEmpty()) {
                click(app.string(R.string.dataPrivacy_confirm_button))
            }
            app.waitForScreen(Screen.MACHINE_INSTRUCTION)
            click(app.string(R.string.common_continue))
        }
        app.waitForScreen(Screen.MACHINE_PLUGIN)
        click(app.string(R.string.common_continue))
    }

    /** From the network list: "Home" and its password, up to the machine joined. */
    private fun joinHomeNetwork(password: String) {
        app.waitForScreen(Screen.MACHINE_WIFI, 60_000)
        app.waitForText("Home")
        click("Home")
        app.waitForScreen(Screen.MACHINE_WIFI_PASSWORD)
        app.compose.onNodeWithText(app.string(R.string.login_password)).performTextReplacement(password)
        click(app.string(R.string.common_continue))
    }

    @Test
    fun vMiniIsPairedJoinsTheWifiNetworkAndShowsOnHome() {
        startPairing(R.string.machine_vertuo_up)
        joinHomeNetwork("home-pass-1")
        app.waitForScreen(Screen.MACHINE_CONNECTED, 60_000)
        assertEquals(listOf("23200MC100001"), AppStart.server.machines().map { it["serialNumber"].asString })
        click(app.string(R.string.addAppliance_connected_button))
        app.waitFor(androidx.compose.ui.test.hasTestTag(Screen.HOME.route).or(hasText(app.string(R.string.machine_vertuo_up))))
    }

    @Test
    fun vertuoNextIsPairedAndCreatedOnTheServer() {
        StandInMachines.vertuoNext().inRange()
        startPairing(R.string.machine_kind_vertuo_name)
        joinHomeNetwork("home-pass-1")
        app.waitForScreen(Screen.MACHINE_CONNECTED, 60_000)
        assertEquals(listOf("23200CV100002"), AppStart.server.machines().map { it["serialNumber"].asString })
    }

    @Test
    fun baristaIsPairedAndCreatedOnTheServerWithoutWifi() {
        StandInMachines.barista().inRange()
        startPairing(R.string.machine_kind_barista_name)
        app.waitForScreen(Screen.MACHINE_CONNECTED, 60_000)
        assertEquals(listOf("23200W1000003"), AppStart.server.machines().map { it["serialNumber"].asString })
    }

    @Test
    fun scanningWithNoMachineOfTheFamilyInRangeShowsNoMachineFound() {
        startPairing(R.string.machine_kind_vertuo_name)
        app.waitForText(app.string(R.string.addAppliance_scan_error_noMachine_title), 60_000)
        assertEquals(emptyList<Any>(), AppStart.server.machines())
    }

    @Test
    fun anEmptyOrWrongWifiPasswordShowsItsError() {
        startPairing(R.string.machine_vertuo_up)
        joinHomeNetwork("")
        app.waitForText(app.string(R.string.addAppliance_insertCredentials_error_emptyPassword))
        app.compose.onNodeWithText(app.string(R.string.login_password)).performTextReplacement("not-the-pass")
        click(app.string(R.string.common_continue))
        app.waitForText(app.string(R.string.addAppliance_insertCredentials_error_wrongPassword_title), 60_000)
        app.waitForScreen(Screen.MACHINE_WIFI_PASSWORD)
        assertEquals(emptyList<Any>(), AppStart.server.machines())
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun prepare() = AppStart.prepare()
    }
}
