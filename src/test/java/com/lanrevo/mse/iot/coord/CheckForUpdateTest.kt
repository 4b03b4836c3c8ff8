/*
 * Tests the coordinator's update check for one VMini machine built from a synthetic scan. A stub
 * FOTA library records the market and nonce it receives and fails at once with a download-timeout
 * error. The test checks that the caller's block gets that error, the same machine and no update.
 * With no library registered, the check must report MissingConfigurationException instead. Both
 * tests read the outcome right after checkForUpdate returns, so they rely on the callbacks running
 * synchronously.
 */
package com.lanrevo.mse.iot.coord

import android.bluetooth.BluetoothManager
import android.content.Context
import com.brirerex.vmini.machine.lib.factory.VMiniMachineLibDescriptionFactory
import com.lanrevo.mse.iot.commons.exceptions.IotSdkHubClientException
import com.lanrevo.mse.iot.commons.models.HubExitCode
import com.lanrevo.mse.iot.coord.coordinator.Coordinator
import com.lanrevo.mse.iot.coord.coordinator.callbacks.UpdateAvailableCompletionBlock
import com.lanrevo.mse.iot.coord.coordinator.exceptions.MissingConfigurationException
import com.lanrevo.mse.iot.coord.coordinator.factory.CoordinatorFactory
import com.lanrevo.mse.iot.coord.coordinator.models.CoordinatorConfiguration
import com.lanrevo.mse.iot.coord.coordinator.scan.models.BLEObject
import com.lanrevo.mse.iot.coord.fota.FotaLibDescription
import com.lanrevo.mse.iot.coord.fota.callbacks.CheckUpdateCompletionBlock
import com.lanrevo.mse.iot.coord.fota.callbacks.FileDownloadedCompletionBlock
import com.lanrevo.mse.iot.coord.machine.Machine
import com.lanrevo.mse.iot.coord.machine.delegates.CoordinatorDelegate
import com.lanrevo.mse.iot.coord.machine.model.NonceObject
import com.lanrevo.mse.iot.coord.machine.model.UpdateAvailable
import com.lanrevo.mse.iot.coord.telemetry.TelemetryProtocol
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CheckForUpdateTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit creates a new instance per test, so a library registered in one test never reaches the
     * other.
     */
    private val coordinator: Coordinator = CoordinatorFactory.make(CoordinatorConfiguration("US", app, TelemetryProtocol.v4))
    private val machine: Machine = run {
        val lib = VMiniMachineLibDescriptionFactory.make("VMini", 0, 0, app)
        val device = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter.getRemoteDevice("00:11:22:33:44:01")
        val record = ScanRecords.of(listOf("96600100-526E-4676-A11A-AF1EB848165B"), 1, byteArrayOf(1))
        // If the library rejects the scan, !! fails construction and so every test.
        lib.createMachine(BLEObject(device, record, mutableMapOf("RSSI-strengh" to "-60")))!!
    }

    /**
     * All three fields stay null until onUpdateChecked runs, so the checks on error or machine
     * also prove the callback fired.
     */
    private class Outcome : UpdateAvailableCompletionBlock {
        var error: Throwable? = null
        var machine: Machine? = null
        var update: UpdateAvailable? = null
        override fun onUpdateChecked(throwable: Throwable?, machine: Machine?, updateAvailable: UpdateAvailable?) {
            error = throwable
            this.machine = machine
            update = updateAvailable
        }
    }

    @Test
    fun aFailedManifestRequestEndsTheCheckWithItsError() {
        var seenMarket: String? = null
        var nonce: NonceObject? = null
        coordinator.register(object : FotaLibDescription {
            // Accepting every machine makes this stub eligible for the test machine.
            override fun canHandleUpdatesForMachine(machine: Machine) = true
            override fun checkForUpdate(machine: Machine, nonceObject: NonceObject, market: String, callback: CheckUpdateCompletionBlock) {
                nonce = nonceObject
                seenMarket = market
                // Answers synchronously with an error and no result, so nonce and market are
                // already set when the assertions run.
                callback.checkUpdateCompletionBlock(IotSdkHubClientException("Download Timeout", HubExitCode.DOWNLOAD_TIMEOUT.code), null)
            }
            override fun getFiles(filesToDownload: Map<String, Any>, callback: FileDownloadedCompletionBlock) {}
            override fun getFotaLibName() = "test"
            override fun registerDelegate(delegate: CoordinatorDelegate) {}
        })
        val outcome = Outcome()
        coordinator.checkForUpdate(machine, outcome)

        // The market is the country string passed to CoordinatorConfiguration.
        assertEquals("US", seenMarket)
        // Only the length is checked: 6 to 16 characters, both ends included.
        assertTrue(nonce!!.nonce.length in 6..16)
        assertEquals(HubExitCode.DOWNLOAD_TIMEOUT.code, (outcome.error as IotSdkHubClientException).code)
        assertSame(machine, outcome.machine)
        assertNull(outcome.update)
    }

    @Test
    fun withoutAFotaLibraryForTheMachineTheCheckReportsMissingConfiguration() {
        val outcome = Outcome()
        coordinator.checkForUpdate(machine, outcome)
        assertTrue(outcome.error is MissingConfigurationException)
        assertNull(outcome.update)
    }
}
