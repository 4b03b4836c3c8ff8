/*
 * Round-trip tests of machine serialisation for the VMini and VertuoNext libraries. A machine is
 * created from a synthetic scan result, serialised to a string and read back by the same library.
 * The first test checks that identity fields survive. The second changes one field in the string
 * and expects deserializeMachine to return null, so altered content is rejected.
 */
package com.brirerex.vmini.machine

import android.bluetooth.BluetoothManager
import android.content.Context
import com.brirerex.vertuonext.machine.lib.factory.VertuoNextMachineLibDescriptionFactory
import com.brirerex.vertuonext.machine.machine.VertuoNextMachine
import com.brirerex.vmini.machine.lib.factory.VMiniMachineLibDescriptionFactory
import com.brirerex.vmini.machine.machine.VMiniMachine
import com.lanrevo.mse.iot.coord.ScanRecords
import com.lanrevo.mse.iot.coord.coordinator.scan.models.BLEObject
import com.lanrevo.mse.iot.coord.machine.MachineLibDescription
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MachineDataTranslatorTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Every call yields a machine with the same address, name, manufacturer data and RSSI; only
     * the service UUID varies, and !! fails the test if createMachine returns null.
     */
    private fun scanned(lib: MachineLibDescription, service: String) = run {
        val device = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter.getRemoteDevice("00:11:22:33:44:55")
        shadowOf(device).setName("Machine 4455")
        // The RSSI of -64 goes into the extra map under this exact key; the VertuoNext round trip
        // compares rssi, and the tamper test rewrites this value.
        lib.createMachine(BLEObject(device, ScanRecords.of(listOf(service), 0x0123, byteArrayOf(7, 8, 9)), mutableMapOf("RSSI-strengh" to "-64")))!!
    }

    @Test
    fun aSerialisedMachineComesBackWithItsIdentity() {
        val vminiLib = VMiniMachineLibDescriptionFactory.make("VMini", 0, 0, app)
        val vmini = scanned(vminiLib, "96600100-526E-4676-A11A-AF1EB848165B") as VMiniMachine
        val vminiBack = vminiLib.deserializeMachine(vmini.serialise()) as VMiniMachine
        assertEquals(listOf(vmini.name, vmini.serialNumber, vmini.type, vmini.brandId, vmini.address),
            listOf(vminiBack.name, vminiBack.serialNumber, vminiBack.type, vminiBack.brandId, vminiBack.address))

        val vertuoLib = VertuoNextMachineLibDescriptionFactory.make("VertuoNext", 0, 0, app)
        val vertuo = scanned(vertuoLib, "06AA1910-F22A-11E3-9DAA-0002A5D5C51B") as VertuoNextMachine
        val vertuoBack = vertuoLib.deserializeMachine(vertuo.serialise()) as VertuoNextMachine
        assertEquals(listOf(vertuo.name, vertuo.serialNumber, vertuo.brandId, vertuo.protocol, vertuo.address, vertuo.rssi),
            listOf(vertuoBack.name, vertuoBack.serialNumber, vertuoBack.brandId, vertuoBack.protocol, vertuoBack.address, vertuoBack.rssi))
        // Compared apart from the list, as list equality would compare a ByteArray by reference,
        // not by content.
        assertArrayEquals(byteArrayOf(7, 8, 9), vertuoBack.manufacturerSpecificData)
    }

    @Test
    fun aChangedFieldBreaksTheHashAndGivesNoMachine() {
        val vminiLib = VMiniMachineLibDescriptionFactory.make("VMini", 0, 0, app)
        val serialised = scanned(vminiLib, "96600100-526E-4676-A11A-AF1EB848165B").serialise()
        // Changing only the name, at the same length, is enough for deserializeMachine to return
        // null.
        assertNull(vminiLib.deserializeMachine(serialised.replace("Machine 4455", "Machine 9999")))

        val vertuoLib = VertuoNextMachineLibDescriptionFactory.make("VertuoNext", 0, 0, app)
        val vertuo = scanned(vertuoLib, "06AA1910-F22A-11E3-9DAA-0002A5D5C51B").serialise()
        // The |-64| pattern expects vertical bars around the RSSI in the serialised form; changing
        // it to -10 must also give null.
        assertNull(vertuoLib.deserializeMachine(vertuo.replace("|-64|", "|-10|")))
    }
}
