/*
 * Robolectric tests for two Barista characteristics driven through GattBinding. One sets the bytes
 * the machine holds and checks the decoded status fields. The other writes a language and checks
 * the exact bytes that reached the gatt.
 */
package com.brirerex.barista.sdk

import android.Manifest
import com.brirerex.ble2.GattBinding
import com.brirerex.barista.sdk.characteristics.CharacLanguage
import com.brirerex.barista.sdk.characteristics.CharacMachineStatus
import com.brirerex.barista.sdk.models.CLanguage
import com.brirerex.barista.sdk.models.MachineStatus
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BaristaCharacteristicsTest {

    @Before
    fun grant() {
        // Runs before each test, so the GATT reads and writes made through GattBinding happen with
        // the connect permission held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
    }

    @Test
    fun machineStatusFlagsAndStateAreRead() {
        val charac = CharacMachineStatus()
        // byte 0: error present (bit 3), motor running (bit 4); byte 1: state 2 in bits 7-2
        GattBinding(charac).machineHolds(0x18, 0x08)
        // value is taken after machineHolds, so it decodes the two bytes set just above.
        val status = charac.value
        assertTrue(status.errorPresent)
        assertTrue(status.isMotorRunning)
        assertFalse(status.bootloaderActive)
        assertEquals(MachineStatus.MachineState.RECIPE_EXECUTING, status.machineState)
    }

    @Test
    fun languageIsWrittenAsTwoCharacters() {
        val charac = CharacLanguage()
        val binding = GattBinding(charac)
        assertTrue(charac.setValue(CLanguage("fr")))
        // The expected bytes are the UTF-8 of the two-letter code alone, with no length byte or
        // terminator.
        assertArrayEquals("fr".toByteArray(), binding.lastWritten())
    }
}
