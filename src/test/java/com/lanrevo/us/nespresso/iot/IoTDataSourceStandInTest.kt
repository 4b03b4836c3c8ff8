package com.lanrevo.us.nespresso.iot

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Looper
import com.lanrevo.us.nespresso.iot.di.IoTModule
import com.lanrevo.us.nespresso.iot.model.Instruction
import com.lanrevo.us.nespresso.iot.model.IoTErrorCode
import com.lanrevo.us.nespresso.iot.model.IoTErrorMessage
import com.lanrevo.us.nespresso.iot.model.IoTMachineState
import com.lanrevo.us.nespresso.iot.model.IoTPairingKeyState
import com.lanrevo.us.nespresso.iot.model.IoTRecipe
import com.lanrevo.us.nespresso.iot.model.IoTWaterHardnessLevel
import com.lanrevo.us.nespresso.iot.model.IoTWiFiSecurity
import com.lanrevo.us.nespresso.iot.model.IoTWiFiSettings
import com.lanrevo.us.nespresso.iot.model.MachineState
import com.lanrevo.us.nespresso.iot.model.NNThrowable
import com.lanrevo.us.nespresso.iot.model.Step
import com.lanrevo.us.nespresso.iot.model.WiFiStatus
import com.lanrevo.us.nespresso.iot.provider.IoTMarketProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.machine.StandInMachines
import standin.machine.VMiniStandIn
import standin.machine.inRange
import standin.machine.outOfRange
import java.time.Duration

/** Each family's data source, as IoTModule joins it, against its machine stand-in. */
@RunWith(RobolectricTestRunner::class)
class IoTDataSourceStandInTest {

    /**
     * The Robolectric application, used as the Context for every coordinator and data source.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val module = IoTModule()
    /**
     * A market provider that answers only the market code. Each coordinator is given it.
     */
    private val market = object : IoTMarketProvider {
        override val marketCode = "us"
    }

    @Before
    fun bluetoothOn() {
        // Without these grants and an enabled adapter the sources cannot scan or connect. Runs
        // before every test.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf((app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter).setEnabled(true)
    }

    /**
     * Runs [block] off the main thread while the main looper (which ends the scan) keeps running;
     * fails after 60 s, also when [block] waits for a callback that never comes.
     */
    private fun <T> await(block: suspend () -> T): T {
        // Runs on Dispatchers.Default so that this thread stays free to advance the main looper,
        // which the block's scan and callbacks depend on.
        val job = CoroutineScope(Dispatchers.Default).async { block() }
        val deadline = System.currentTimeMillis() + 60_000
        while (!job.isCompleted) {
            check(System.currentTimeMillis() < deadline) { "no answer within 60 s" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
        // The job has already completed here, so this only unwraps its value or rethrows its
        // exception. That is how assertThrows in the tests sees an NNThrowable thrown inside the
        // block.
        return runBlocking { job.await() }
    }

    @Test
    fun vMiniIsPairedReportsItsStateAndJoinsTheWifiNetworkChosenFromItsScan() {
        val machine = StandInMachines.vMini().inRange()
        val source = module.provideIoTVMiniUtils(module.provideVMiniCoordinator(app, market), app)

        // single() also asserts that the scan found exactly one machine.
        val name = await { source.scan() }.single().name
        assertEquals(machine.name, name)
        await { source.pair(name) }
        // An empty string is the answer when the key is set. The unconfirmed-pairing test gets
        // null instead.
        assertEquals("", await { source.setPairingKey(name, null) })
        assertEquals(machine.serialNumber, source.getPairedMachine(name)?.serialNumber)
        assertEquals("READY", await { source.getMachineStatus(name) }?.reportedStatus?.machineState)

        val networks = await { source.getWifiNetworks(name, isRefresh = true) }!!
        assertEquals(machine.networks.map { it.ssid }, networks.map { it.ssid })
        val home = networks.first { it.ssid == "Home" }
        // Notification is turned on before the settings are written, so the later CONNECTED status
        // reaches notifyWifiStatusChange.
        source.setNotifyWifiStatusChange(name)
        // The connection index from the scan entry is passed back as an Int, together with its
        // ssid, a password and WPA2 security.
        val settings = IoTWiFiSettings(home.connectionIndex.toInt(), home.ssid, "home-pass-1", IoTWiFiSecurity.WPA2)
        assertEquals(true, await { source.setWiFiSettings(name, settings) })
        // Takes the first non-null status that reports CONNECTED. Earlier statuses, such as
        // connecting, are skipped.
        val joined = await { source.notifyWifiStatusChange.first { it?.wiFiStatus == WiFiStatus.CONNECTED } }!!
        assertEquals("Home", joined.ssid)
        assertEquals("192.168.1.101", joined.iPConfiguration?.ipAddress)
    }

    @Test
    fun vMiniPairingThatTheUserDoesNotConfirmGivesNoKey() {
        val machine = StandInMachines.vMini().apply { acceptsPairing = false }.inRange()
        val source = module.provideIoTVMiniUtils(module.provideVMiniCoordinator(app, market), app)

        val name = await { source.scan() }.single().name
        await { source.pair(name) }
        assertNull(await { source.setPairingKey(name, null) })
        assertEquals(VMiniStandIn.NOT_PAIRED, machine.pairingStatus)
    }

    @Test
    fun vMiniCallsForAMachineNotFoundAnswerNull() {
        // No machine is put in range in this test. Each call for the unknown name must answer null
        // rather than throw.
        val source = module.provideIoTVMiniUtils(module.provideVMiniCoordinator(app, market), app)

        assertNull(await { source.getMachineStatus("MC1-0000") })
        assertNull(await { source.getWiFiSettings("MC1-0000") })
        assertNull(await { source.disconnect("MC1-0000") })
    }

    @Test
    fun vertuoNextIsPairedReportsItsStatusAndKeepsTheWaterHardnessSet() {
        StandInMachines.vertuoNext().inRange()
        val source = module.provideIoTVertuoNextUtils(module.provideVertuoNextCoordinator(app, market), app)

        val name = await { source.scan() }.single().name
        // This family must report paired straight after the scan, with no pair call first.
        assertEquals(true, await { source.isMachinePaired(name) })
        val status = await { source.getMachineStatus(name) }!!
        assertEquals(IoTMachineState.READY, status.machineStateVenus)
        assertEquals(IoTPairingKeyState.FINAL, status.pairingKeyState)

        assertEquals(true, await { source.setWaterHardnessLevel(name, IoTWaterHardnessLevel(1)) })
        // A new connection reads the level from the machine itself.
        assertEquals(true, await { source.disconnect(name) })
        val again = await { source.scan() }.single().name
        assertEquals(IoTWaterHardnessLevel(1), await { source.getWaterHardnessLevel(again) })
    }

    @Test
    fun vertuoNextListsFewerThanFiveNetworksAtOnceAndReadsAStateWithNoNameAsUnknown() {
        val machine = StandInMachines.vertuoNext().inRange()
        // Keeps only the first three networks, fewer than the five the source lists at once.
        machine.networks.subList(3, machine.networks.size).clear()
        // 15 is the state value that, as the test name says, has no name in IoTMachineState, so it
        // must come back as UNKNOWN.
        machine.machineState = 15
        val source = module.provideIoTVertuoNextUtils(module.provideVertuoNextCoordinator(app, market), app)

        val name = await { source.scan() }.single().name
        // Timed so that the check after the listing can show the list ended early.
        val started = System.currentTimeMillis()
        assertEquals(listOf("Home", "Home-Guest", "Office"), await { source.getWifiNetworks(name, isRefresh = true) }!!.map { it.ssid })
        // The scan stops at the machine's end-of-list entry instead of spending its 30 s wait.
        assertTrue(System.currentTimeMillis() - started < 10_000)
        assertEquals(IoTMachineState.UNKNOWN, await { source.getMachineStatus(name) }!!.machineStateVenus)
    }

    @Test
    fun vertuoNextOutOfRangeIsNotFound() {
        // Put in range and then taken out again, so the scan finds nothing and fails with
        // ERROR_1301.
        StandInMachines.vertuoNext().inRange().outOfRange()
        val source = module.provideIoTVertuoNextUtils(module.provideVertuoNextCoordinator(app, market), app)

        val error = assertThrows(NNThrowable::class.java) { await { source.scan() } }
        assertEquals(IoTErrorCode.ERROR_1301, error.iotErrorCode)
    }

    @Test
    fun baristaIsPairedReportsItsStateAndHoldsTheRecipeWritten() {
        val machine = StandInMachines.barista().inRange()
        val source = module.provideIoTBaristaUtils(module.provideBaristaCoordinator(app, market), app)

        val name = await { source.scan() }.single().name
        await { source.pair(name) }
        assertEquals(MachineState.READY, await { source.getMachineStatus(name) }?.machineState)

        val id = "0b6a3f7e-2d54-4c1b-9a8e-5f0c7d2e1a93"
        val froth = Instruction(null, "65", 1200, 300, 40, "FROTH", null, null)
        val recipe = IoTRecipe(name = "Flat white", id = id, steps = listOf(Step(instructions = listOf(froth))))
        assertEquals(true, await { source.insertRecipe(name, 0, recipe) })
        assertEquals(id, await { source.getRecipeId(name, 0) })
        assertEquals(id, machine.recipes.single().toString())
    }

    @Test
    fun baristaOutOfRangeFailsTheNextCommand() {
        val machine = StandInMachines.barista().inRange()
        val source = module.provideIoTBaristaUtils(module.provideBaristaCoordinator(app, market), app)
        val name = await { source.scan() }.single().name
        await { source.pair(name) }

        // The machine leaves range after pairing, so the next command, not the scan, must fail
        // with ConnectionFailed.
        machine.outOfRange()
        val error = assertThrows(NNThrowable::class.java) { await { source.getMachineStatus(name) } }
        assertEquals(IoTErrorMessage.ConnectionFailed, error.errorMessage)
    }
}
