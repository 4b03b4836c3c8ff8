/*
 * Tests the home screen signed in: the account's machines from the server, the state and
 * connection each selected machine shows, how those survive the 30 s refresh from the server, the
 * bottom bar tabs, and a pairing link. The machines rule seeds the server and puts the first
 * machine in range before AppStart starts the app; the chain at 472 fixes that order. The server
 * lives across tests, so machines are added only if missing. openLink sends a link straight to
 * MainViewModel instead of through a new intent.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import com.lanrevo.us.nespresso.nespressosmartmachines.AppStart
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.main.MainEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.main.MainViewModel
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.machine.StandInMachines
import standin.machine.inRange

/** Home after sign-in, from MainActivity against the local server and the machine stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class HomeTest {
    /**
     * Not a rule on its own: it is chained after machines.
     */
    private val app = AppStart(signedIn = true)

    /** The account's machines on the server, and the VertuoNext in range, before the app starts. */
    private val machines = object : ExternalResource() {
        override fun before() {
            // Paired from the phone (with its address); the server last heard it ready, the machine
            // itself reports that it is ready for descaling.
            addMachineOnce(VERTUO_NEXT_SERIAL, "C0:FF:EE:00:00:02")
            // The serial matches the server entry, so the app can match the two. machineState is
            // set before inRange, so the first state read is the descaling one.
            StandInMachines.vertuoNext(serialNumber = VERTUO_NEXT_SERIAL).apply { machineState = DESCALING_READY }.inRange()
            // A Mini of the account that is not around (the VMini in range has another serial number).
            addMachineOnce("23200MC100009", "C0:FF:EE:00:00:09")
            // A Barista, which reaches the app over Bluetooth alone.
            addMachineOnce("23200W1000003", "C0:FF:EE:00:00:03")
        }

        /** The server lives for the whole run: the account keeps the machines of earlier tests. */
        private fun addMachineOnce(serial: String, address: String) {
            // machines() gives the server's records; an entry is added only when no record has
            // this serial, so later tests do not add it twice.
            if (AppStart.server.machines().none { it["serialNumber"].asString == serial }) AppStart.server.addMachine(serial, macAddress = address)
        }
    }

    /**
     * machines runs first, so the records and the machine in range exist when the app starts.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(machines).around(app)

    private val compose get() = app.compose

    private fun selectMachine(name: String) {
        app.waitForScreen(Screen.HOME_ROOT)
        app.waitForText(app.string(R.string.home_allMachines_title))
        // On home the bar is shown; the check at 484 shows it hidden on the list.
        compose.onNodeWithText(app.string(R.string.bottomBar_machinesTitle)).assertExists()
        compose.onNodeWithText(app.string(R.string.home_allMachines_title)).performClick()
        app.waitForText(app.string(R.string.home_allMachines_button))
        // The list is not a bottom bar destination: the bar hides.
        compose.onNodeWithText(app.string(R.string.bottomBar_machinesTitle)).assertDoesNotExist()
        // The list entry is taken as the last node with this name, since another node may show the
        // same text.
        compose.onAllNodesWithText(name).onLast().performClick()
    }

    /**
     * Hands a link to the running app the way MainActivity hands on an intent's data (a new intent
     * given to the activity of an ActivityScenario here keeps the scenario from closing).
     */
    private fun openLink(link: String) {
        // onActivity runs on the main thread with the live activity. ViewModelProvider(activity)
        // returns the MainViewModel the activity itself holds, so the event reaches the running
        // app.
        compose.activityRule.scenario.onActivity { activity ->
            ViewModelProvider(activity)[MainViewModel::class.java].handleEvents(MainEvent.OnDeeplinkReceived(link))
        }
    }

    @Test
    fun homeListsTheServersMachinesAndShowsTheStateTheSelectedMachineReports() {
        selectMachine("Next")
        // The state reaches the screen only after the app has talked to the machine, so the wait
        // lets time pass.
        app.waitForTextAsTimePasses(app.string(R.string.machineStatus_descalingReady))
        compose.onNodeWithText(app.string(R.string.common_connected)).assertExists()
        compose.onNodeWithText(app.string(R.string.bottomBar_machinesTitle)).assertExists()
    }

    @Test
    fun theStateTheMachineReportsStaysAcrossARefreshFromTheServer() {
        selectMachine("Next")
        app.waitForTextAsTimePasses(app.string(R.string.machineStatus_descalingReady))
        // Home refreshes the machine from the server every 30 s; the server last heard it ready.
        assertFalse(app.passTime(35) { app.isShown(hasText(app.string(R.string.machineStatus_ready))) })
    }

    @Test
    fun aBaristaInRangeStaysConnectedAcrossARefreshFromTheServer() {
        // Put in range during this test only, after the server record from before() exists.
        StandInMachines.barista().inRange()
        selectMachine("Barista")
        app.waitForTextAsTimePasses(app.string(R.string.common_connected))
        // Home refreshes the machine from the server every 30 s; the server never hears from a Barista.
        assertFalse(app.passTime(35) { app.isShown(hasText(app.string(R.string.common_notConnected))) })
        // After the passed time, the connected label is still on screen.
        compose.onNodeWithText(app.string(R.string.common_connected)).assertExists()
    }

    /** The bottom bar's tab with this title (a screen may show the same text). */
    private fun tab(title: Int) = compose.onNode(hasText(app.string(title)) and SemanticsMatcher.keyIsDefined(SemanticsProperties.Selected))

    @Test
    fun theBottomBarSwitchesBetweenHomeSupportAndAccount() {
        app.waitForScreen(Screen.HOME_ROOT)
        app.waitForText(app.string(R.string.home_allMachines_title))
        // tab() also requires the Selected property, so the matcher finds the bottom bar item and
        // not a heading with the same text.
        tab(R.string.bottomBar_machinesTitle).assertIsSelected()
        tab(R.string.bottomBar_supportTitle).performClick()
        app.waitForText(app.string(R.string.support_menu_subtitle))
        tab(R.string.bottomBar_supportTitle).assertIsSelected()
        tab(R.string.bottomBar_accountTitle).performClick()
        app.waitForText(app.string(R.string.account_menu_addresses))
        tab(R.string.bottomBar_accountTitle).assertIsSelected()
        tab(R.string.bottomBar_machinesTitle).performClick()
        app.waitForText(app.string(R.string.home_allMachines_title))
    }

    @Test
    fun aMachineThePhoneCannotReachShowsAsNotConnected() {
        // The machine selected by "Mini" has serial 23200MC100009, which no machine in range
        // reports.
        selectMachine("Mini")
        app.waitForTextAsTimePasses(app.string(R.string.common_notConnected))
        // Besides not connected, the machine shows as offline.
        compose.onNodeWithText(app.string(R.string.common_offline)).assertExists()
    }

    @Test
    fun aMachinePairingLinkOpensTheScannedMachinePrompt() {
        app.waitForScreen(Screen.HOME_ROOT)
        app.waitForText(app.string(R.string.home_allMachines_title))
        // The link names a machine by name and serial, and the app answers with the prompt for a
        // scanned machine.
        openLink("nespresso://machine-pairing?name=MC1_23200MC100001&serial=23200MC100001")
        app.waitForText(app.string(R.string.home_vertuoUp_greeting_title))
        // Choosing later must close the prompt and go back to home; the check after the wait
        // confirms it is gone.
        compose.onNodeWithText(app.string(R.string.common_doIt_later)).performClick()
        app.waitForText(app.string(R.string.home_allMachines_title))
        compose.onNodeWithText(app.string(R.string.home_vertuoUp_greeting_title)).assertDoesNotExist()
    }

    companion object {
        /**
         * The same serial is used for the server record and for the machine in range.
         */
        private const val VERTUO_NEXT_SERIAL = "23200CV100002"
        /** The VertuoNext SDK's state code for "ready for descaling". */
        private const val DESCALING_READY = 3

        @JvmStatic
        @BeforeClass
        fun prepare() = AppStart.prepare()
    }
}
