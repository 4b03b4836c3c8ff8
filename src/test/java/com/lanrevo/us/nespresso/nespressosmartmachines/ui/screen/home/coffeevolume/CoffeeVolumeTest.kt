/*
 * Checks cup sizes on the account's only machine, which is in range. The rule first resets the
 * server's machines and gives that serial an espresso capsule; the capsule is removed again after
 * the test. The test reads the capsule, which opens the matching cup, saves a longer volume and
 * then picks the same cup from the list, so the saved volume is checked by the disabled save
 * button. click waits for each text and scrolls only where the screen can scroll.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.lanrevo.us.nespresso.nespressosmartmachines.AppStart
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The cup sizes of the account's VMini (paired from the phone, in range), from MainActivity signed in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class CoffeeVolumeTest {
    /**
     * Chained after machine, so the server holds the one machine and its capsule when the app
     * starts.
     */
    private val app = AppStart(signedIn = true)

    /** The VMini is the account's only machine; an espresso capsule is in it. */
    private val machine = object : ExternalResource() {
        override fun before() {
            // Machines left by earlier tests are removed, so this serial is the account's only
            // machine.
            AppStart.server.removeMachines()
            AppStart.server.addMachine(SERIAL, macAddress = "C0:FF:EE:00:00:01")
            // The capsule the machine reports for this serial is the espresso cup's id.
            AppStart.server.capsules[SERIAL] = ESPRESSO
        }

        override fun after() {
            // The server outlives the test, so the capsule entry is removed for later tests.
            AppStart.server.capsules.remove(SERIAL)
        }
    }

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(machine).around(app)

    private val compose get() = app.compose

    private fun click(id: Int) {
        app.waitForTextAsTimePasses(app.string(id))
        // performScrollTo throws when the node has no scrollable parent; runCatching ignores that,
        // and the click happens either way.
        compose.onNodeWithText(app.string(id)).apply { runCatching { performScrollTo() } }.performClick()
    }

    @Test
    fun theCapsuleReadOpensItsCupWhoseNewVolumeIsSavedOnTheMachineAndReadBack() {
        app.waitForScreen(Screen.HOME_ROOT)
        click(R.string.home_volume_temperature_title)
        // The news screen shows the first time.
        click(R.string.common_lets_tryIt)
        click(R.string.cupCustomization_readCapsule_button)
        // The capsule's cup opens, with the volume the machine holds for it (the target) chosen.
        app.waitForTextAsTimePasses(app.string(R.string.cupCustomization_espresso_size))
        // Longer moves the volume away from the target the machine holds, so there is a change to
        // save.
        click(R.string.common_longer)
        // Save is enabled because the chosen volume differs from the one the machine holds.
        compose.onNodeWithText(app.string(R.string.common_save)).assertIsEnabled()
        click(R.string.common_save)
        app.waitForTextAsTimePasses(app.string(R.string.cupCustomization_success_title))
        click(R.string.common_ok)
        // Picked from the list, the cup comes with the volume the machine now reports: choosing
        // the longer one again leaves nothing to save.
        click(R.string.cupCustomization_espresso_size)
        click(R.string.common_longer)
        // The cup opened from the list already has the saved volume, so Longer picks the same
        // value and save stays off.
        compose.onNodeWithText(app.string(R.string.common_save)).assertIsNotEnabled()
    }

    companion object {
        private const val SERIAL = "23200MC100001"
        /** The espresso cup's id in cup_customization_table.json. */
        private const val ESPRESSO = 1

        @JvmStatic
        @BeforeClass
        fun prepare() = AppStart.prepare()
    }
}
