/*
 * Checks the support tab: the mail contact row shows the store's address, and the instruction
 * videos lead from the account's machine types to a video whose thumbnail opens its link. Before
 * any test, prepare starts the shared server and makes sure the account holds two machines, which
 * the video entry then offers as types.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.support

import android.content.Intent
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.lanrevo.us.nespresso.nespressosmartmachines.AppStart
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The support tab, from MainActivity against the local server (its store data and the app's instructions_videos.json). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SupportTest {
    @get:Rule
    val app = AppStart(signedIn = true)

    private val compose get() = app.compose

    /**
     * Opens the support tab from the bottom bar and waits for its subtitle.
     */
    private fun openSupport() {
        app.waitForScreen(Screen.HOME_ROOT)
        compose.onNodeWithText(app.string(R.string.bottomBar_supportTitle)).performClick()
        app.waitForText(app.string(R.string.support_menu_subtitle))
    }

    @Test
    fun contactUsByMailShowsTheStoreAddress() {
        openSupport()
        // The row shows once the store's contact information has arrived.
        app.waitForText(app.string(R.string.support_menu_contactUsViaMail))
        compose.onNodeWithText(app.string(R.string.support_menu_contactUsViaMail)).performClick()
        app.waitForText("1 Main Street, New York, NY 10001")
    }

    @Test
    fun instructionVideosOfTheUsersMachineTypeOpenTheVideoLink() {
        openSupport()
        compose.onNodeWithText(app.string(R.string.support_menu_instructionsVideos)).performScrollTo().performClick()
        // The account's machines are a Vertuo Next and a Vertuo Up: the entry offers their two types.
        app.waitForScreen(Screen.SUPPORT_INSTRUCTIONS_VIDEO_ENTRY)
        app.waitForText(app.string(R.string.machine_vertuo_up))
        compose.onNodeWithText(app.string(R.string.machine_vertuo_Next)).performClick()
        app.waitForText("Cleaning your machine")
        compose.onNodeWithText("Cleaning your machine").performClick()
        app.waitForScreen(Screen.SUPPORT_INSTRUCTIONS_VIDEO)
        compose.onNodeWithTag(VIDEO_THUMBNAIL_TAG).performClick()
        val shadow = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
        // Drains every activity started so far: the sequence stops at the first null, and last()
        // takes the most recent, failing if none was started.
        val started = generateSequence { shadow.nextStartedActivity }.last()
        // The thumbnail must start a view intent whose data is the video's link.
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://videos.example/watch?v=vertuo-cleaning", started.dataString)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun prepare() {
            // The server must be prepared before machines can be added to it.
            AppStart.prepare()
            giveTheAccountItsMachines()
        }

        /**
         * A Vertuo Next and a Vertuo Up paired from the phone (the server lives for the whole run, so
         * the account keeps the machines that other tests gave it: the same ones).
         */
        fun giveTheAccountItsMachines() {
            // A serial already on the account is skipped, so repeated calls leave one machine per
            // serial, each added with its own address.
            for ((serial, address) in listOf("23200CV100002" to "C0:FF:EE:00:00:02", "23200MC100009" to "C0:FF:EE:00:00:09")) {
                if (AppStart.server.machines().none { it["serialNumber"].asString == serial }) AppStart.server.addMachine(serial, macAddress = address)
            }
        }
    }
}
