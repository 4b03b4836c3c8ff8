// Stand-in for a VertuoNext machine (the device), see StandInMachines. It offers the services of the
// VertuoNext SDK's characteristics (basic, machine, user settings, error information, Wi-Fi) and
// answers in their byte formats: the 8-byte machine status (flags and pairing key in the first
// byte, the state split over the next two), machine-specific parameters (bit 7: Bluetooth on), the
// general user settings (auto power-off minutes, water hardness, standby time), the current error,
// the machine info (versions and address), the market name, and the Wi-Fi scan one network per
// selected index (a SCAN_END entry past the last), set-up frame and current set-up.
package standin.machine

import com.brirerex.vertuonext.sdk.GATTattributes.DeviceGATTAttributes
import com.brirerex.vertuonext.sdk.characteristics.CharacCMID
import com.brirerex.vertuonext.sdk.characteristics.CharacCMIDType
import com.brirerex.vertuonext.sdk.characteristics.CharacCommandReq
import com.brirerex.vertuonext.sdk.characteristics.CharacCommandRsp
import com.brirerex.vertuonext.sdk.characteristics.CharacErrorInformation
import com.brirerex.vertuonext.sdk.characteristics.CharacErrorSelection
import com.brirerex.vertuonext.sdk.characteristics.CharacGeneralUserSettings
import com.brirerex.vertuonext.sdk.characteristics.CharacIotMarketName
import com.brirerex.vertuonext.sdk.characteristics.CharacMachineInfo
import com.brirerex.vertuonext.sdk.characteristics.CharacMachineSpecificParams
import com.brirerex.vertuonext.sdk.characteristics.CharacMachineStatus
import com.brirerex.vertuonext.sdk.characteristics.CharacProfileVersion
import com.brirerex.vertuonext.sdk.characteristics.CharacSerialNumber
import com.brirerex.vertuonext.sdk.characteristics.CharacTXLevelChangeRequest
import com.brirerex.vertuonext.sdk.characteristics.CharacWifiCurrentSetup
import com.brirerex.vertuonext.sdk.characteristics.CharacWifiScanResult
import com.brirerex.vertuonext.sdk.characteristics.CharacWifiScanSelection
import com.brirerex.vertuonext.sdk.characteristics.CharacWifiSetup

class VertuoNextStandIn(name: String, address: String, serialNumber: String) :
    StandInMachine(name, address, serialNumber, DeviceGATTAttributes.BASIC_SERVICE) {

    override val familyCode: Byte = 2

    /** 0 none, 1 temporary, 2 final. */
    var pairingKey by status(FINAL)
    /** The SDK's MachineState code: 2 ready, 12 standby, 8 device error... */
    var machineState by status(READY)
    var waterTankEmpty by status(false)
    var descalingNeeded by status(false)
    /** The current error's code (its category is bits 4 to 7); null: no error. */
    var errorCode: Int? by status(null)
    var bleEnabled by status(true)
    var waterHardness = 3
    var autoPowerOffMinutes = 9
    var standbyTime = 2
    var market: String? = null
        private set
    var hardwareVersion = "1.2"
    var bootloaderVersion = "1.0"
    var firmwareVersion = "2.14"
    var recipeDatabaseVersion = "1.7"
    var connectivityVersion = "1.0.3"

    init {
        characteristic(CharacProfileVersion.SERVICE_UUID, CharacProfileVersion.CHARACTERISTIC_UUID)
        characteristic(CharacSerialNumber.SERVICE_UUID, CharacSerialNumber.CHARACTERISTIC_UUID, read = { serialNumber.toByteArray() })
        characteristic(CharacMachineInfo.SERVICE_UUID, CharacMachineInfo.CHARACTERISTIC_UUID, read = {
            version(hardwareVersion) + version(bootloaderVersion) + version(firmwareVersion) + version(recipeDatabaseVersion) +
                version(connectivityVersion) + mac(address)
        })
        characteristic(CharacCMID.SERVICE_UUID, CharacCMID.CHARACTERISTIC_UUID)
        characteristic(CharacCMIDType.SERVICE_UUID, CharacCMIDType.CHARACTERISTIC_UUID, notify = true)
        characteristic(CharacTXLevelChangeRequest.SERVICE_UUID, CharacTXLevelChangeRequest.CHARACTERISTIC_UUID)
        characteristic(CharacMachineStatus.SERVICE_UUID, CharacMachineStatus.CHARACTERISTIC_UUID, notify = true, read = ::machineStatus)
        characteristic(CharacMachineSpecificParams.SERVICE_UUID, CharacMachineSpecificParams.CHARACTERISTIC_UUID, notify = true,
            read = { byteArrayOf(if (bleEnabled) 0x80.toByte() else 0) })
        characteristic(CharacCommandReq.SERVICE_UUID, CharacCommandReq.CHARACTERISTIC_UUID)
        characteristic(CharacCommandRsp.SERVICE_UUID, CharacCommandRsp.CHARACTERISTIC_UUID, notify = true)
        characteristic(CharacGeneralUserSettings.SERVICE_UUID, CharacGeneralUserSettings.CHARACTERISTIC_UUID, notify = true,
            read = {
                byteArrayOf(autoPowerOffMinutes.toByte(), (autoPowerOffMinutes shr 8).toByte(), waterHardness.toByte(), standbyTime.toByte())
            },
            write = {
                autoPowerOffMinutes = (it[0].toInt() and 0xFF) or ((it[1].toInt() and 0xFF) shl 8)
                waterHardness = it[2].toInt() and 0xFF
                standbyTime = it[3].toInt() and 0xFF
            })
        characteristic(CharacErrorSelection.SERVICE_UUID, CharacErrorSelection.CHARACTERISTIC_UUID)
        characteristic(CharacErrorInformation.SERVICE_UUID, CharacErrorInformation.CHARACTERISTIC_UUID, notify = true, read = {
            val code = errorCode ?: 0
            byteArrayOf(0, code.toByte(), (code shr 8).toByte()) + ByteArray(16)
        })
        characteristic(CharacWifiSetup.SERVICE_UUID, CharacWifiSetup.CHARACTERISTIC_UUID,
            write = { joinWifi(it, CODES, CharacWifiCurrentSetup.CHARACTERISTIC_UUID) })
        characteristic(CharacWifiCurrentSetup.SERVICE_UUID, CharacWifiCurrentSetup.CHARACTERISTIC_UUID, notify = true,
            read = { currentSetup(CODES.notConfigured) })
        characteristic(CharacWifiScanSelection.SERVICE_UUID, CharacWifiScanSelection.CHARACTERISTIC_UUID, write = ::scanSelected)
        characteristic(CharacWifiScanResult.SERVICE_UUID, CharacWifiScanResult.CHARACTERISTIC_UUID, notify = true, read = { scanResult(0) })
        characteristic(CharacIotMarketName.SERVICE_UUID, CharacIotMarketName.CHARACTERISTIC_UUID,
            read = { market?.toByteArray() ?: ByteArray(2) }, write = { market = text(it, 0, 2) })
    }

    /** Index 0 starts a fresh scan; each index is answered with that network. */
    private fun scanSelected(value: ByteArray) {
        val index = value[0].toInt() and 0xFF
        if (index == 0) scanNetworks()
        notifyPhone(CharacWifiScanResult.CHARACTERISTIC_UUID) { scanResult(index) }
    }

    /** Security, signal, connection index, BSSID (6 bytes), SSID; past the last network: security 255 (SCAN_END). */
    private fun scanResult(index: Int): ByteArray {
        val network = scanned.getOrNull(index) ?: return byteArrayOf(0xFF.toByte(), 0, index.toByte()) + ByteArray(6)
        return byteArrayOf(network.security.code.toByte(), network.signal.toByte(), index.toByte()) + mac(network.bssid) +
            network.ssid.toByteArray()
    }

    private fun machineStatus(): ByteArray {
        val flags = (pairingKey shl 5) or (if (errorCode != null) 0x10 else 0) or (if (descalingNeeded) 0x04 else 0) or
            (if (waterTankEmpty) 0x01 else 0)
        return byteArrayOf(flags.toByte(), (machineState and 0x0F).toByte(), (machineState and 0xF0).toByte()) + ByteArray(5)
    }

    override fun statusChanged() {
        notifyPhone(CharacMachineStatus.CHARACTERISTIC_UUID) { machineStatus() }
    }

    companion object {
        const val NONE = 0
        const val FINAL = 2
        const val READY = 2
        private val CODES = WifiCodes(notConnected = 0, connecting = 1, connected = 2, failed = 16, notConfigured = 18, wrongPassword = 26)
    }
}
