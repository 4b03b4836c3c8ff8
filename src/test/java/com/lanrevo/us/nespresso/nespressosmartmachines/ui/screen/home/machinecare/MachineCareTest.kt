package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.lanrevo.us.nespresso.nespressosmartmachines.AppStart
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.RecordedRequest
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

/** Machine care of the account's VMini (the stand-in in range), from MainActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MachineCareTest {
    private val app = AppStart(signedIn = true)

    /** The VMini in range belongs to the account (paired from the phone: the server knows its address). */
    private val machine = object : ExternalResource() {
        override fun before() {
            if (AppStart.server.machines().none { it["serialNumber"].asString == SERIAL }) AppStart.server.addMachine(SERIAL, macAddress = "C0:FF:EE:00:00:01")
        }
    }

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(machine).around(app)

    private val compose get() = app.compose

    private fun click(id: Int, vararg args: Any) {
        app.waitForText(app.string(id, *args), LONG)
        compose.onNodeWithText(app.string(id, *args)).performScrollTo().performClick()
    }

    /** Lets the app run for a while (the view model reads the machine every 2 s). */
    private fun ComposeTestRule.pause(millis: Long) {
        val end = System.currentTimeMillis() + millis
        waitUntil(millis + 1_000) { System.currentTimeMillis() >= end }
    }

    /** The first request the server received (since the last look) whose path ends so. */
    private fun requestTo(suffix: String): RecordedRequest? =
        generateSequence { AppStart.server.server.takeRequest(0, TimeUnit.MILLISECONDS) }.firstOrNull { it.path?.substringBefore('?')?.endsWith(suffix) == true }

    private fun openOption(option: Int) {
        app.waitForScreen(Screen.HOME_ROOT)
        click(R.string.home_maintenance_title)
        app.waitForScreen(Screen.MACHINE_CARE)
        click(option)
    }

    @Test
    fun descalingRunsFromTheOptionListThroughItsStepsToDone() {
        openOption(R.string.machineCare_menu_descaling)
        click(R.string.descaling_info_actionTitle)
        repeat(4) { click(R.string.common_next) }
        // The machine cloud starts it; the machine runs it, then is ready again.
        app.waitForText(app.string(R.string.descaling_ongoing_title), LONG)
        assertTrue(requestTo("/functions/descaling") != null)
        app.vMini.machineState = "DESCALING"
        compose.pause(8_000)
        app.vMini.machineState = "READY"
        app.waitForText(app.string(R.string.descaling_done_title), LONG)
    }

    @Test
    fun waterHardnessIsSetOnTheMachineAndShownAgain() {
        openOption(R.string.waterHardness_info_navTitle)
        click(R.string.waterHardness_info_actionTitle)
        app.waitForScreen(Screen.MACHINE_CARE_WATER_HARDNESS_SETTING, LONG)
        click(R.string.waterHardness_level, "4")
        click(R.string.common_save)
        app.waitForText(app.string(R.string.waterHardness_saved_title), LONG)
        assertTrue(requestTo("/functions/water-hardness")!!.body.readUtf8().contains("4"))
    }

    @Test
    fun aCareOptionStartedWhileTheMachineIsOutOfRangeShowsMachineNotConnected() {
        app.vMini.outOfRange()
        openOption(R.string.machineCare_menu_descaling)
        click(R.string.descaling_info_actionTitle)
        app.waitForText(app.string(R.string.common_machine_notConnected_title), LONG)
    }

    companion object {
        private const val SERIAL = "23200MC100001"
        /** Finding the machine over Bluetooth and reading it takes the scan's time. */
        private const val LONG = 60_000L

        @JvmStatic
        @BeforeClass
        fun prepare() = AppStart.prepare()
    }
}
