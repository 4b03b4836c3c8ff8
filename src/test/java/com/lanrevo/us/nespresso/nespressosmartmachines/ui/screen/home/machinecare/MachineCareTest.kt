/*
 * Drives the machine-care screens end to end under Robolectric: each test opens home, picks a care
 * option and follows its screens. It then checks what the server received or reports, and what the
 * app shows. The outer resource rule puts a single machine on the account before the app rule
 * starts, so home already lists it when a test begins. The helpers wait for a text to appear while
 * time passes, then scroll to it and click it. requestTo reads the requests the server has queued
 * since the last read and consumes them.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.lanrevo.us.nespresso.nespressosmartmachines.AppStart
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.machine.outOfRange

/** Machine care of the account's VMini (paired from the phone, the stand-in in range), from MainActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MachineCareTest {
    /**
     * The rule chain below runs this rule, not JUnit directly; `compose` reads the compose rule it
     * holds.
     */
    private val app = AppStart(signedIn = true)

    /** The server lives for the whole run: the account holds the VMini alone, with its address. */
    private lateinit var machineId: String
    /**
     * Runs before every test: removing first leaves the newly added machine as the account's only
     * one, and addMachine's result becomes the machineId the tests query the server with.
     */
    private val machine = object : ExternalResource() {
        override fun before() {
            AppStart.server.removeMachines()
            machineId = AppStart.server.addMachine("23200MC100001", macAddress = "C0:FF:EE:00:00:01")
        }
    }

    /**
     * The resource is the outer rule, so the server already holds the machine when the app rule
     * starts the app. Reversed, the app would start on whatever the account held before.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(machine).around(app)

    private val compose get() = app.compose

    /**
     * Resolves the string with its format arguments, waits for it while time passes, then clicks
     * it. The scroll is attempted and its failure ignored, because a node outside a scrolling
     * column cannot be scrolled to. The click runs either way.
     */
    private fun click(id: Int, vararg args: Any) {
        val text = app.string(id, *args)
        app.waitForTextAsTimePasses(text)
        compose.onNodeWithText(text).apply { runCatching { performScrollTo() } }.performClick()
    }

    /** The first request the server received (since the last look) whose path ends so. */
    private fun requestTo(suffix: String) = generateSequence { AppStart.server.server.takeRequest(0, TimeUnit.MILLISECONDS) }
        .firstOrNull { it.path?.substringBefore('?')?.endsWith(suffix) == true }

    /**
     * Needs the home root screen first; the maintenance row opens the list of care options, where
     * the option's text is clicked.
     */
    private fun openOption(option: Int) {
        app.waitForScreen(Screen.HOME_ROOT)
        click(R.string.home_maintenance_title)
        click(option)
    }

    @Test
    fun descalingRunsFromTheOptionListThroughItsStepsToDone() {
        openOption(R.string.machineCare_menu_descaling)
        click(R.string.descaling_info_actionTitle)
        // Each of the four steps is awaited by its title, formatted with the step number and the
        // total 4, before Next moves on.
        for (step in 1..4) {
            app.waitForTextAsTimePasses(app.string(R.string.descaling_step_title, step, 4))
            click(R.string.common_next)
        }
        // The machine cloud starts it; the machine runs it, then is ready again.
        app.waitForTextAsTimePasses(app.string(R.string.descaling_ongoing_title))
        // requestTo cuts any query string off each path and takes requests until one ends in
        // /functions/descaling, so "/m/functions/descaling?x=1" matches. The sequence ends at the
        // first null, and any request taken before the match is gone for later calls.
        assertTrue(requestTo("/functions/descaling") != null)
        // The done title is awaited only after the machine state has gone from DESCALING back to
        // READY, with time passing in between.
        app.vMini.machineState = "DESCALING"
        app.passTime(10)
        app.vMini.machineState = "READY"
        app.waitForTextAsTimePasses(app.string(R.string.descaling_done_vmini_title))
    }

    @Test
    fun waterHardnessIsSetOnTheMachineAndShownAgain() {
        openOption(R.string.waterHardness_info_navTitle)
        click(R.string.waterHardness_info_actionTitle)
        // The level is passed as the string "4" to format the option's text, while the server
        // check below reads the number 4 from the reported status.
        click(R.string.waterHardness_level, "4")
        click(R.string.common_save)
        app.waitForTextAsTimePasses(app.string(R.string.waterHardness_saved_title))
        compose.onNodeWithText(app.string(R.string.waterHardness_level, "4")).assertExists()
        // Set through the machine cloud: the machine reports the new level.
        assertEquals(4, AppStart.server.reportedStatus(machineId)["waterHardness"].asInt)
        // Back in the list, the setting opens on the level set.
        click(R.string.waterHardness_done_actionButton)
        click(R.string.waterHardness_info_navTitle)
        click(R.string.waterHardness_info_actionTitle)
        app.waitForTextAsTimePasses(app.string(R.string.waterHardness_step_second_title))
        compose.onNodeWithText(app.string(R.string.common_save)).assertIsEnabled()
    }

    @Test
    fun aCareOptionStartedWhileTheMachineIsOutOfRangeShowsMachineNotConnected() {
        app.vMini.outOfRange()
        openOption(R.string.machineCare_menu_descaling)
        click(R.string.descaling_info_actionTitle)
        app.waitForTextAsTimePasses(app.string(R.string.common_machine_notConnected_title))
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun prepare() = AppStart.prepare()
    }
}
