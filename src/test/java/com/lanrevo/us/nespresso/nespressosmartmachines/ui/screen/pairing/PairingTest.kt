/*
 * Walks through adding a machine from an empty home, after a family card or a label's QR code. The
 * flow passes the optional data-privacy step, instructions and plug-in, then, for the Wi-Fi
 * families, the network and password screens, up to the connected screen. setUp empties the
 * account and grants coarse location before each test, so home offers to add a first machine.
 * startPairing and joinHomeNetwork chain the shared screens. Tests then check which serials the
 * server created, or that it created none, and the home that follows. The barista card skips both
 * instructions and the network steps.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing

import android.Manifest
import android.app.Application
import androidx.compose.ui.test.hasTestTag
import androidx.test.core.app.ApplicationProvider
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.camera.StandInCamera
import standin.machine.StandInMachines
import standin.machine.inRange

/** Adding a machine: from home through the steps before the scan, for the families whose steps differ. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PairingTest {

    @get:Rule
    val app = AppStart(signedIn = true)

    /** The phone has every permission the pairing asks for (coarse location too), and no machine yet. */
    @Before
    fun setUp() {
        // removeMachines gives home its no-machine state, whose add button startPairing waits for.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        AppStart.server.removeMachines()
    }

    /** Clicks the first node with [text], scrolled into view when it stands in a scrolling column. */
    private fun click(text: String) {
        // onFirst accepts several nodes with the same text and takes the first in tree order. A
        // failed scroll is swallowed, so nodes outside a scrolling column are still clicked.
        val node = app.compose.onAllNodesWithText(text).onFirst()
        runCatching { node.performScrollTo() }
        node.performClick()
    }

    /** Home, add machine, the family's card, and the steps before the scan; data privacy when the market shows it. */
    private fun startPairing(card: Int) {
        app.waitForText(app.string(R.string.home_noMachine_buttons_addMachine))
        click(app.string(R.string.home_noMachine_buttons_addMachine))
        app.waitForScreen(Screen.ADD_MACHINE)
        click(app.string(card))
        // Any of three screens may follow the card: data privacy when the market shows it,
        // otherwise instructions, or the plug-in screen for the barista card.
        app.waitFor(hasText(app.string(R.string.addAppliance_dataPrivacy_title)).or(hasTestTag(Screen.MACHINE_INSTRUCTION.route)).or(hasTestTag(Screen.MACHINE_PLUGIN.route)))
        // The step is confirmed only when its button is present, so the same flow runs with or
        // without it.
        if (app.compose.onAllNodesWithText(app.string(R.string.dataPrivacy_confirm_button)).fetchSemanticsNodes().isNotEmpty()) {
            click(app.string(R.string.dataPrivacy_confirm_button))
        }
        // A Barista has no instructions step.
        if (card != R.string.machine_kind_barista_name) {
            app.waitForScreen(Screen.MACHINE_INSTRUCTION)
            click(app.string(R.string.common_continue))
        }
        app.waitForScreen(Screen.MACHINE_PLUGIN)
        click(app.string(R.string.common_continue))
    }

    /** From the network list: "Home" and its password, up to the machine joined. */
    private fun joinHomeNetwork(password: String) {
        // Waits for the network screen and the Home entry before clicking it. The password
        // replaces the field's text, so an empty string leaves the field empty.
        app.waitAsTimePasses(hasTestTag(Screen.MACHINE_WIFI.route))
        app.waitAsTimePasses(hasText("Home"))
        click("Home")
        app.waitAsTimePasses(hasTestTag(Screen.MACHINE_WIFI_PASSWORD.route))
        app.compose.onNodeWithText(app.string(R.string.login_password)).performTextReplacement(password)
        click(app.string(R.string.common_continue))
    }

    @Test
    fun vMiniIsPairedJoinsTheWifiNetworkAndShowsOnHome() {
        startPairing(R.string.machine_vertuo_up)
        joinHomeNetwork("home-pass-1")
        app.waitAsTimePasses(hasTestTag(Screen.MACHINE_CONNECTED.route))
        // Exactly one machine was created on the server, with this serial.
        assertEquals(listOf("23200MC100001"), AppStart.server.machines().map { it["serialNumber"].asString })
        click(app.string(R.string.addAppliance_connected_button))
        // Home, no longer offering to add a first machine.
        app.waitAsTimePasses(hasTestTag(Screen.HOME_ROOT.route))
        // shown = false waits for the add-machine offer to disappear from home.
        app.waitAsTimePasses(hasText(app.string(R.string.home_noMachine_buttons_addMachine)), shown = false)
        app.waitAsTimePasses(hasText(app.string(R.string.home_allMachines_title)))
    }

    @Test
    fun vertuoNextIsPairedAndCreatedOnTheServer() {
        // This family's machine is brought in range before pairing starts, which the VMini test
        // does not do.
        StandInMachines.vertuoNext().inRange()
        startPairing(R.string.machine_kind_vertuo_name)
        joinHomeNetwork("home-pass-1")
        app.waitAsTimePasses(hasTestTag(Screen.MACHINE_CONNECTED.route))
        assertEquals(listOf("23200CV100002"), AppStart.server.machines().map { it["serialNumber"].asString })
        click(app.string(R.string.addAppliance_connected_button))
        // Home, with the machine instead of the offer to add one.
        app.waitAsTimePasses(hasTestTag(Screen.MACHINE_CONNECTED.route), shown = false)
        app.waitAsTimePasses(hasText(app.string(R.string.home_noMachine_buttons_addMachine)), shown = false)
        app.waitAsTimePasses(hasText(app.string(R.string.home_allMachines_title)))
    }

    @Test
    fun baristaIsPairedAndCreatedOnTheServer() {
        StandInMachines.barista().inRange()
        startPairing(R.string.machine_kind_barista_name)
        // No network steps: after the plug-in screen the barista card reaches the connected screen
        // directly.
        app.waitAsTimePasses(hasTestTag(Screen.MACHINE_CONNECTED.route))
        assertEquals(listOf("23200W1000003"), AppStart.server.machines().map { it["serialNumber"].asString })
        click(app.string(R.string.addAppliance_connected_button))
        app.waitAsTimePasses(hasTestTag(Screen.MACHINE_CONNECTED.route), shown = false)
        app.waitAsTimePasses(hasText(app.string(R.string.home_allMachines_title)))
    }

    /** The machine's label read by the camera: its machine-pairing link names the machine the pairing looks for. */
    @Test
    fun aScannedQRCodeLeadsIntoThePairingOfItsMachine() {
        // With camera permission granted, the scan screen can bind the camera.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.CAMERA)
        app.waitForText(app.string(R.string.home_noMachine_buttons_addMachine))
        click(app.string(R.string.home_noMachine_buttons_addMachine))
        app.waitForScreen(Screen.ADD_MACHINE)
        click(app.string(R.string.addAppliance_selectAppliance_button))
        app.waitAsTimePasses(hasTestTag(Screen.SCAN_QRCODE.route))
        // The frame is shown only once the camera reports it is bound.
        app.passTime(10) { StandInCamera.isBound }
        val size = 300
        // Encodes the pairing text into a 300 by 300 module matrix; the serial it carries is the
        // machine the pairing then looks for.
        val label = QRCodeWriter().encode("nespresso://machine-pairing?name=MC1_23200MC100001&serial=23200MC100001", BarcodeFormat.QR_CODE, size, size)
        // One luminance byte per pixel, row by row: index i is x = i % 300, y = i / 300, so i =
        // 301 is pixel (1, 1). A set module becomes 0, dark, and an unset one becomes 255, light.
        StandInCamera.show(ByteArray(size * size) { (if (label.get(it % size, it / size)) 0 else 255).toByte() }, size, size)
        // After the scan the flow joins startPairing's path at data privacy or instructions, then
        // runs on to the pairing screen.
        app.waitAsTimePasses(hasText(app.string(R.string.addAppliance_dataPrivacy_title)).or(hasTestTag(Screen.MACHINE_INSTRUCTION.route)))
        if (app.compose.onAllNodesWithText(app.string(R.string.dataPrivacy_confirm_button)).fetchSemanticsNodes().isNotEmpty()) {
            click(app.string(R.string.dataPrivacy_confirm_button))
        }
        app.waitAsTimePasses(hasTestTag(Screen.MACHINE_INSTRUCTION.route))
        click(app.string(R.string.common_continue))
        app.waitAsTimePasses(hasTestTag(Screen.MACHINE_PLUGIN.route))
        click(app.string(R.string.common_continue))
        app.waitAsTimePasses(hasTestTag(Screen.MACHINE_PAIRING.route))
    }

    @Test
    fun scanningWithNoMachineOfTheFamilyInRangeShowsNoMachineFound() {
        startPairing(R.string.machine_kind_vertuo_name)
        // substring = true finds the title within a longer text; the failed scan leaves the server
        // without a machine.
        app.waitAsTimePasses(hasText(app.string(R.string.addAppliance_scan_error_noMachine_title), substring = true))
        assertEquals(emptyList<Any>(), AppStart.server.machines())
    }

    @Test
    fun anEmptyOrWrongWifiPasswordShowsItsError() {
        startPairing(R.string.machine_vertuo_up)
        // An empty password comes first, then a wrong one replaces it. Each shows its error, the
        // password screen stays, and no machine is created.
        joinHomeNetwork("")
        app.waitAsTimePasses(hasText(app.string(R.string.addAppliance_insertCredentials_error_emptyPassword), substring = true))
        app.compose.onNodeWithText(app.string(R.string.login_password)).performTextReplacement("not-the-pass")
        click(app.string(R.string.common_continue))
        app.waitAsTimePasses(hasText(app.string(R.string.addAppliance_insertCredentials_error_wrongPassword_title), substring = true))
        app.waitAsTimePasses(hasTestTag(Screen.MACHINE_WIFI_PASSWORD.route))
        assertEquals(emptyList<Any>(), AppStart.server.machines())
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun prepare() = AppStart.prepare()
    }
}
