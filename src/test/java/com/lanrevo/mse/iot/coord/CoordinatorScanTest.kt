/*
 * Checks that a scan turns into machines only the advertising devices whose first service UUID
 * belongs to the registered library. Robolectric stands in for the Bluetooth stack: the scan
 * permissions are granted, the adapter is enabled, and two results are queued on the shadow LE
 * scanner before the coordinator exists. The coordinator is then built, given the library
 * description, and asked to scan. The completion block writes into local variables. This works
 * because the main looper is idled on the test thread before any assertion reads them.
 */
package com.lanrevo.mse.iot.coord

import android.Manifest
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.Looper
import com.brirerex.vmini.machine.lib.factory.VMiniMachineLibDescriptionFactory
import com.brirerex.vmini.machine.machine.VMiniMachine
import com.lanrevo.mse.iot.coord.coordinator.callbacks.ScanCompletionBlock
import com.lanrevo.mse.iot.coord.coordinator.factory.CoordinatorFactory
import com.lanrevo.mse.iot.coord.coordinator.models.CoordinatorConfiguration
import com.lanrevo.mse.iot.coord.machine.Machine
import com.lanrevo.mse.iot.coord.telemetry.TelemetryProtocol
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CoordinatorScanTest {

    private val vminiService = "96600100-526E-4676-A11A-AF1EB848165B"

    @Test
    fun scanMakesAMachineOfEachDeviceWhoseFirstServiceIsTheLibrarys() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        shadowOf(adapter).setEnabled(true)
        val scanner = shadowOf(adapter.bluetoothLeScanner)

        val vmini = adapter.getRemoteDevice("00:11:22:33:44:01")
        shadowOf(vmini).setName("VMini MC1 4401")
        // The RSSI of -58 and the manufacturer bytes 1, 2 (the bytes after company id 0x0123) are
        // what the assertions expect to see copied onto the machine.
        scanner.addScanResult(ScanResult(vmini, ScanRecords.of(listOf(vminiService), 0x0123, byteArrayOf(1, 2)), -58, 0))
        // Also advertises the VMini service, but not first: the library leaves it.
        val other = adapter.getRemoteDevice("00:11:22:33:44:02")
        scanner.addScanResult(
            ScanResult(other, ScanRecords.of(listOf("0000180A-0000-1000-8000-00805F9B34FB", vminiService), 0x0123, byteArrayOf(3)), -70, 0)
        )

        val coordinator = CoordinatorFactory.make(CoordinatorConfiguration("US", app, TelemetryProtocol.v4))
        coordinator.register(VMiniMachineLibDescriptionFactory.make("VMini", 0, 0, app))
        var error: Throwable? = null
        var found: Array<Machine>? = null
        coordinator.scan(object : ScanCompletionBlock {
            override fun onScanCompleted(throwable: Throwable?, machines: Array<Machine>) {
                error = throwable
                found = machines
            }
        })
        // Advances the paused main looper by five seconds, running posted and delayed work. The
        // completion block has to have run by then: otherwise found stays null and the `!!` below
        // throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))

        assertNull(error)
        // single() fails on zero or on two machines, so it also checks that the second device was
        // left out. The cast checks that the registered library built the machine.
        val machine = found!!.single() as VMiniMachine
        assertEquals("VMini MC1 4401", machine.name)
        assertEquals("00:11:22:33:44:01", machine.address)
        assertEquals(-58, machine.rssi)
        assertEquals(listOf<Byte>(1, 2), machine.manufacturerSpecificData.toList())
    }
}
