/*
 * Starts the app from a tapped notification. A push about a machine error is delivered for the
 * account's only machine, and MainActivity starts with the intent saved in the posted
 * notification's content PendingIntent. The test checks the error's description and first tip,
 * then follows the customer-care action to the support screen.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.notification

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.lanrevo.us.nespresso.nespressosmartmachines.AppStart
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.util.push.PushNotificationTest.Companion.deliver
import com.lanrevo.us.nespresso.nespressosmartmachines.util.push.PushNotificationTest.Companion.posted
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A machine-error notification tapped while the app is closed, for the user's VMini. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class OpenNotificationTest {
    private lateinit var machineId: String

    /**
     * The outer rule: machineId must be set here before the app rule evaluates its block, which
     * reads it. Reading the lateinit property before that would throw.
     */
    private val machine = object : ExternalResource() {
        override fun before() {
            AppStart.server.removeMachines()
            machineId = AppStart.server.addMachine("23200MC100001", macAddress = "C0:FF:EE:00:00:01")
        }
    }

    /** MainActivity starts from the intent of the notification the service posted. */
    private val app = AppStart(signedIn = true) {
        // posted().single() requires the delivery to have posted exactly one notification; the
        // Robolectric shadow of its PendingIntent gives back the intent it wraps.
        shadowOf(deliver(errorCode = "202", machineId = machineId).posted().single().contentIntent).savedIntent
    }

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(machine).around(app)

    @Test
    fun tappedNotificationOpensTheNotificationScreenWithItsErrorAndLeadsToSupport() {
        app.waitForText(app.string(R.string.machineCare_error_tankEmpty_description))
        app.waitForText(app.string(R.string.machineCare_error_tankEmpty_tips_first))
        // Its customer-care action replaces it by the support hub.
        app.compose.onNodeWithText(app.string(R.string.common_contactCustomerCare)).performClick()
        app.waitForText(app.string(R.string.support_menu_subtitle))
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun prepare() = AppStart.prepare()
    }
}
