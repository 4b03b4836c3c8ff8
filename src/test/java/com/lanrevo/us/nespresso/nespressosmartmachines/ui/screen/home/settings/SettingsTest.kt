package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings

import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.lanrevo.us.nespresso.nespressosmartmachines.AppStart
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The settings of the user's VMini (paired from the phone, in range), from MainActivity signed in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SettingsTest {
    private val app = AppStart(signedIn = true)

    private val machine = object : ExternalResource() {
        override fun before() {
            AppStart.server.removeMachines()
            AppStart.server.addMachine("23200MC100001", macAddress = "C0:FF:EE:00:00:01")
        }
    }

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(machine).around(app)

    private val compose get() = app.compose

    private fun openSettings() {
        app.waitForScreen(Screen.HOME_ROOT)
        waitForTextAsTimePasses(app.string(R.string.home_settings_title))
        compose.onNodeWithText(app.string(R.string.home_settings_title)).performScrollTo().performClick()
        waitForTextAsTimePasses(app.string(R.string.settings_home_deviceName_title))
    }

    /** Clicks the control with this text, scrolled into view when it stands in a scrolling column. */
    private fun click(id: Int) {
        waitForTextAsTimePasses(app.string(id))
        compose.onNodeWithText(app.string(id)).apply { runCatching { performScrollTo() } }.performClick()
    }

    /** Waits for [text] while the main looper's clock runs (the app polls the machine cloud on a timer). */
    private fun waitForTextAsTimePasses(text: String) {
        repeat(400) {
            if (compose.onAllNodes(hasText(text, substring = true), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        throw AssertionError("not shown within 40 s of the app's time: $text")
    }

    private fun back() = compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    @Test
    fun renamedMachineShowsItsNewNameOnHome() {
        openSettings()
        click(R.string.settings_home_deviceName_title)
        compose.onNode(hasSetTextAction()).performTextReplacement("Kitchen")
        click(R.string.common_save)
        // Saved on the server, then back to home, which shows the machine by its new name.
        var ticks = 0
        while (ticks++ < 400 && AppStart.server.machines().none { it.toString().contains("Kitchen") }) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertTrue(AppStart.server.machines().single().toString().contains("Kitchen"))
        repeat(3) { if (compose.onAllNodes(hasTestTag(Screen.HOME_ROOT.route)).fetchSemanticsNodes().isEmpty()) { back(); compose.waitForIdle() } }
        app.waitForScreen(Screen.HOME_ROOT)
        waitForTextAsTimePasses("Kitchen")
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun prepare() = AppStart.prepare()
    }
}
