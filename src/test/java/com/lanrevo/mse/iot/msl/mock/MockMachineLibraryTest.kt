/*
 * Drives a mock machine through its library. Each test builds a library description with a chosen
 * error rate and registers a delegate that logs reported actions and analytics into lists. It then
 * creates a machine from a BLEObject holding a shadow device and an RSSI entry. Machine calls
 * complete asynchronously, so every call is followed by idle() before its Result is inspected.
 * JUnit makes a new instance per test method, so the two lists start empty each time.
 */
package com.lanrevo.mse.iot.msl.mock

import android.os.Looper
import com.lanrevo.mse.iot.coord.coordinator.scan.models.BLEObject
import com.lanrevo.mse.iot.coord.machine.Action
import com.lanrevo.mse.iot.coord.machine.Machine
import com.lanrevo.mse.iot.coord.machine.callbacks.CompletionBlock
import com.lanrevo.mse.iot.coord.machine.delegates.CoordinatorDelegate
import com.lanrevo.mse.iot.coord.telemetry.AnalyticsPart
import com.lanrevo.mse.iot.coord.telemetry.MachineTelemetryPart
import com.lanrevo.mse.iot.coord.telemetry.TelemetryProtocol
import com.lanrevo.mse.iot.msl.mock.lib.factory.MockMachineLibDescriptionFactory
import com.lanrevo.mse.iot.msl.mock.machine.MockMachineInternal
import com.lanrevo.mse.iot.msl.mock.machine.actions.model.SimulatedOptions
import com.lanrevo.mse.iot.msl.mock.utils.error.SdkError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MockMachineLibraryTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Filled only by the delegate's machineDidExecutedAction. The success test expects exactly one
     * entry, and the error test expects none.
     */
    private val actions = mutableListOf<Pair<Action, MachineTelemetryPart?>>()
    private val analytics = mutableListOf<AnalyticsPart>()

    private val delegate = object : CoordinatorDelegate {
        override fun fotaDownloadFilesUpdateProgress(fileProgress: Float, overallProgress: Float, isFinished: Boolean) {}
        override fun machineDidExecutedAction(machine: Machine, action: Action, machineTelemetryPart: MachineTelemetryPart?, telemetryProtocol: TelemetryProtocol?) {
            actions.add(action to machineTelemetryPart)
        }
        override fun machineFOTAUpdateProgress(machine: Machine, progress: Double, isFinished: Boolean) {}
        override fun machineReportsAnalytics(machine: Machine, analyticsPart: AnalyticsPart) {
            analytics.add(analyticsPart)
        }
    }

    /**
     * done tells "never completed" apart from "completed with a null error". Checking error alone
     * would pass even if the callback had never run.
     */
    private class Result : CompletionBlock {
        var done = false
        var error: Throwable? = null
        override fun onProcessCompleted(throwable: Throwable?, result: Any?) {
            done = true
            error = throwable
        }
    }

    /**
     * errorRate is 0 for the passing path and 100 for the failing one. The UUID assertion checks
     * that the library lists that service before any machine is made.
     */
    private fun machine(errorRate: Int): MockMachineInternal {
        val lib = MockMachineLibDescriptionFactory.make("MockMachineType", errorRate, 0, app)
        lib.registerDelegate(delegate)
        assertTrue(lib.getUuids().contains("6fd40000-4a62-11e5-885d-feff819cdc9f"))
        val device = android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:06:66:42:21:52")
        // The RSSI is passed as the string "-61" under the key exactly as written, and the machine
        // exposes it unchanged as a String.
        return lib.createMachine(BLEObject(device, null, mutableMapOf("RSSI-strengh" to "-61"))) as MockMachineInternal
    }

    /**
     * One second of main-looper time runs the pending completion callbacks.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun pairConfigureAndASimulatedActionReportItsTelemetry() {
        val machine = machine(errorRate = 0)
        assertEquals("-61", machine.rssi)

        val pair = Result()
        machine.pair(pair)
        idle()
        assertTrue(pair.done)
        assertNull(pair.error)

        val configure = Result()
        machine.configure(mapOf("Wi-Fi" to "Home"), configure)
        idle()
        assertNull(configure.error)
        // rawOptions is the toString form of the map given to configure.
        assertEquals("{Wi-Fi=Home}", machine.rawOptions)

        val action = Result()
        machine.executeSimulatedAction(SimulatedOptions("descaling", 70), action)
        idle()
        assertNull(action.error)
        // single() fails if the action was reported zero or several times.
        val (reported, telemetry) = actions.single()
        assertEquals("SimulatedAction01", reported.actionName)
        assertTrue(reported.shouldSendTelemetry)
        // In v4 JSON, MID is the machine's serial number, and the M object's EV list holds one
        // event whose ID and VAL are the SimulatedOptions values ("descaling", 70).
        val json = telemetry!!.toJSONObject(TelemetryProtocol.v4)
        assertEquals(machine.serialNumber, json["MID"])
        val event = ((json["M"] as Map<*, *>)["EV"] as List<*>).single() as Map<*, *>
        assertEquals("descaling", event["ID"])
        assertEquals(70, event["VAL"])
    }

    @Test
    fun atAnErrorRateOfAHundredEveryStepFailsWithAnSdkError() {
        val machine = machine(errorRate = 100)
        val pair = Result()
        machine.pair(pair)
        idle()
        assertTrue(pair.error is SdkError)

        val action = Result()
        machine.executeSimulatedAction(SimulatedOptions(), action)
        idle()
        assertTrue(action.error is SdkError)
        // A failed action reaches the delegate neither as an action nor as telemetry.
        assertTrue(actions.isEmpty())
    }

    @Test
    fun anUpdateCheckThatTimesOutBeforeAnyManifestReportsItsExitCode() {
        val machine = machine(errorRate = 0)
        // Called directly with no idle(), so the analytics part is reported synchronously.
        machine.checkForUpdateError(Exception("timeout"))
        assertEquals(1, analytics.size)
    }
}
