/*
 * Robolectric tests for two VertuoNext characteristics using GattBinding. A three-byte status read
 * is decoded into pairing, error, descaling, tank and state fields. A settings object is encoded
 * into a four-byte frame.
 */
package com.brirerex.vertuonext.sdk

import android.Manifest
import com.brirerex.ble2.GattBinding
import com.brirerex.vertuonext.sdk.characteristics.CharacGeneralUserSettings
import com.brirerex.vertuonext.sdk.characteristics.CharacMachineStatus
import com.brirerex.vertuonext.sdk.models.CGeneralUserSettings
import com.brirerex.vertuonext.sdk.models.MachineStatus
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
class VertuoNextCharacteristicsTest {

    @Before
    fun grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
    }

    @Test
    fun machineStatusBitsAndStateAreRead() {
        val charac = CharacMachineStatus()
        // byte 0: pairing key FINAL (bits 6-5 = 10), error present (bit 4), descaling needed (bit 2)
        GattBinding(charac).machineHolds(0x54, 0x02, 0x00)
        val status = charac.value
        assertEquals(MachineStatus.PairingKeyState.FINAL, status.machineBound)
        assertTrue(status.errorPresent)
        assertTrue(status.descalingNeeded)
        assertFalse(status.waterTankEmpty)
        assertEquals(MachineStatus.MachineState.READY, status.machineStateVenus)
    }

    @Test
    fun generalUserSettingsAreWrittenLowByteFirst() {
        val charac = CharacGeneralUserSettings()
        val binding = GattBinding(charac)
        // toShort is needed because the constructor takes Short for the last two fields.
        assertTrue(charac.setValue(CGeneralUserSettings(300, 3.toShort(), 15.toShort())))
        // 300 is 0x012C, so its low byte 0x2C comes before 0x01; the shorts 3 and 15 then take one
        // byte each.
        assertArrayEquals(byteArrayOf(0x2C, 0x01, 3, 15), binding.lastWritten())
    }
}
