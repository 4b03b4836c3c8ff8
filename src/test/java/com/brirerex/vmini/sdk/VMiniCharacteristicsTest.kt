/*
 * Robolectric tests for two VMini characteristics through GattBinding. The first reads a one-byte
 * pairing status. The second encodes a Wi-Fi setup into a single frame and pins down the field
 * offsets.
 */
package com.brirerex.vmini.sdk

import android.Manifest
import com.brirerex.ble2.GattBinding
import com.brirerex.vmini.sdk.characteristics.CharacPairingStatus
import com.brirerex.vmini.sdk.characteristics.CharacWifiSettingsSetup
import com.brirerex.vmini.sdk.models.PairingStatus
import com.brirerex.vmini.sdk.models.WifiScanSSIDSelected
import com.brirerex.vmini.sdk.models.WifiSettingsSetup
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VMiniCharacteristicsTest {

    @Before
    fun grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
    }

    @Test
    fun pairingStatusIsReadFromItsFirstByte() {
        val charac = CharacPairingStatus()
        GattBinding(charac).machineHolds(0x01)
        assertEquals(PairingStatus.PairingStatusEnum.PAIRED, charac.value.pairingState)
    }

    @Test
    fun staticWifiSettingsAreWrittenAsOneFrame() {
        val charac = CharacWifiSettingsSetup()
        val binding = GattBinding(charac)
        val setup = WifiSettingsSetup().apply {
            connectionIndex = 3
            iPV4Address = byteArrayOf(192.toByte(), 168.toByte(), 1, 20)
            gateway = byteArrayOf(192.toByte(), 168.toByte(), 1, 1)
            securityKey = "secret"
            securityType = WifiScanSSIDSelected.SecurityTypeEnum.WPA2_PSK
            sSID = "Home"
            configType = WifiSettingsSetup.WifiConfigurationTypeEnum.STATIC_CONNECTION
        }
        assertEquals(true, charac.setValue(setup))

        val frame = binding.lastWritten()
        // The assertions fix these offsets: 0 connection index, 9 to 12 gateway, 17 to 20 IPv4
        // address, 21 onward the key, 85 security type, 86 onward the SSID, 118 configuration
        // type, 119 bytes in all.
        assertEquals(119, frame.size)
        assertEquals(3, frame[0].toInt())
        assertArrayEquals(byteArrayOf(192.toByte(), 168.toByte(), 1, 1), frame.copyOfRange(9, 13))
        assertArrayEquals(byteArrayOf(192.toByte(), 168.toByte(), 1, 20), frame.copyOfRange(17, 21))
        // 6 is the length of the key string, so the bytes after it up to offset 85 are not
        // checked.
        assertEquals("secret", String(frame, 21, 6))
        assertEquals(0x03, frame[85].toInt())
        assertEquals("Home", String(frame, 86, 4))
        // Gaps such as bytes 1 to 8 and 13 to 16 are not asserted by this test.
        assertEquals(1, frame[118].toInt())
    }
}
