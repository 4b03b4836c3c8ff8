// Stand-in for a VMini machine (the device), see StandInMachines. It offers the services of the VMini
// SDK's characteristics (basic, device information, Wi-Fi, machine control point, firmware update,
// shadow) and answers in their byte formats: serial number and firmware revision as text, the
// pairing status byte (writing "ongoing" starts pairing, which the user confirms, or not, a moment
// later), the machine token (36 bytes of text), the market (2 letters), the Wi-Fi scan in batches
// of five 34-byte entries after a "more follows" byte, the Wi-Fi set-up frame and current setting,
// and the shadow: the machine's state as JSON text.
package standin.machine

import com.brirerex.vmini.sdk.GATTattributes.DeviceGATTAttributes
import com.brirerex.vmini.sdk.characteristics.CharacAssetVersions
import com.brirerex.vmini.sdk.characteristics.CharacFirmwareRevision
import com.brirerex.vmini.sdk.characteristics.CharacFotaCommand
import com.brirerex.vmini.sdk.characteristics.CharacFotaStatus
import com.brirerex.vmini.sdk.characteristics.CharacMachineToken
import com.brirerex.vmini.sdk.characteristics.CharacManufacturerName
import com.brirerex.vmini.sdk.characteristics.CharacModelNumber
import com.brirerex.vmini.sdk.characteristics.CharacPairingStatus
import com.brirerex.vmini.sdk.characteristics.CharacProfileVersion
import com.brirerex.vmini.sdk.characteristics.CharacRequest
import com.brirerex.vmini.sdk.characteristics.CharacResponse
import com.brirerex.vmini.sdk.characteristics.CharacSerialNumber
import com.brirerex.vmini.sdk.characteristics.CharacShadowHeader
import com.brirerex.vmini.sdk.characteristics.CharacShadowUpdate
import com.brirerex.vmini.sdk.characteristics.CharacSoftwareRevision
import com.brirerex.vmini.sdk.characteristics.CharacWifiCurrentSetting
import com.brirerex.vmini.sdk.characteristics.CharacWifiIotMarket
import com.brirerex.vmini.sdk.characteristics.CharacWifiMacAddress
import com.brirerex.vmini.sdk.characteristics.CharacWifiScanSSIDSelected
import com.brirerex.vmini.sdk.characteristics.CharacWifiScanSelection
import com.brirerex.vmini.sdk.characteristics.CharacWifiSettingsSetup
import com.google.gson.Gson

class VMiniStandIn(name: String, address: String, serialNumber: String) :
    StandInMachine(name, address, serialNumber, DeviceGATTAttributes.BASIC_SERVICE) {

    override val familyCode: Byte = 1

    /** 0 not paired, 1 paired, 2 pairing going on (the machine waits for the user). */
    var pairingStatus = NOT_PAIRED
    var acceptsPairing = true
    var machineToken: String? = null
        private set
    var market: String? = null
        private set
    var firmwareVersion = "1.4.2"
    var machineState by status("READY")
    var waterTankEmpty by status(false)
    var descalingNeeded by status(false)

    private var batch = 0

    init {
        characteristic(CharacSerialNumber.SERVICE_UUID, CharacSerialNumber.CHARACTERISTIC_UUID, read = { serialNumber.toByteArray() })
        characteristic(CharacPairingStatus.SERVICE_UUID, CharacPairingStatus.CHARACTERISTIC_UUID, notify = true,
            read = { byteArrayOf(pairingStatus.toByte()) }, write = ::pairingWritten)
        characteristic(CharacProfileVersion.SERVICE_UUID, CharacProfileVersion.CHARACTERISTIC_UUID)
        characteristic(CharacAssetVersions.SERVICE_UUID, CharacAssetVersions.CHARACTERISTIC_UUID)
        characteristic(CharacMachineToken.SERVICE_UUID, CharacMachineToken.CHARACTERISTIC_UUID, write = { machineToken = text(it, 0, 36) })
        characteristic(CharacManufacturerName.SERVICE_UUID, CharacManufacturerName.CHARACTERISTIC_UUID)
        characteristic(CharacModelNumber.SERVICE_UUID, CharacModelNumber.CHARACTERISTIC_UUID)
        characteristic(CharacSoftwareRevision.SERVICE_UUID, CharacSoftwareRevision.CHARACTERISTIC_UUID)
        characteristic(CharacFirmwareRevision.SERVICE_UUID, CharacFirmwareRevision.CHARACTERISTIC_UUID, read = { firmwareVersion.toByteArray() })
        characteristic(CharacWifiSettingsSetup.SERVICE_UUID, CharacWifiSettingsSetup.CHARACTERISTIC_UUID,
            write = { joinWifi(it, CODES, CharacWifiCurrentSetting.CHARACTERISTIC_UUID) })
        characteristic(CharacWifiCurrentSetting.SERVICE_UUID, CharacWifiCurrentSetting.CHARACTERISTIC_UUID, notify = true,
            read = { currentSetup(CODES.notConfigured) })
        characteristic(CharacWifiScanSelection.SERVICE_UUID, CharacWifiScanSelection.CHARACTERISTIC_UUID, write = ::batchSelected)
        characteristic(CharacWifiScanSSIDSelected.SERVICE_UUID, CharacWifiScanSSIDSelected.CHARACTERISTIC_UUID, notify = true,
            read = { batch(batch) })
        characteristic(CharacWifiMacAddress.SERVICE_UUID, CharacWifiMacAddress.CHARACTERISTIC_UUID)
        characteristic(CharacWifiIotMarket.SERVICE_UUID, CharacWifiIotMarket.CHARACTERISTIC_UUID,
            read = { market?.toByteArray() ?: ByteArray(2) }, write = { market = text(it, 0, 2) })
        characteristic(CharacRequest.SERVICE_UUID, CharacRequest.CHARACTERISTIC_UUID)
        characteristic(CharacResponse.SERVICE_UUID, CharacResponse.CHARACTERISTIC_UUID, notify = true)
        characteristic(CharacFotaCommand.SERVICE_UUID, CharacFotaCommand.CHARACTERISTIC_UUID)
        characteristic(CharacFotaStatus.SERVICE_UUID, CharacFotaStatus.CHARACTERISTIC_UUID, notify = true)
        characteristic(CharacShadowHeader.SERVICE_UUID, CharacShadowHeader.CHARACTERISTIC_UUID)
        characteristic(CharacShadowUpdate.SERVICE_UUID, CharacShadowUpdate.CHARACTERISTIC_UUID, notify = true, read = ::shadow)
    }

    /** "Ongoing" starts pairing: after the user's moment the machine is paired, or not if refused. */
    private fun pairingWritten(value: ByteArray) {
        pairingStatus = value[0].toInt()
        if (pairingStatus == ONGOING) {
            later(PAIRING_DELAY) {
                pairingStatus = if (acceptsPairing) PAIRED else NOT_PAIRED
                notifyNow(CharacPairingStatus.CHARACTERISTIC_UUID, byteArrayOf(pairingStatus.toByte()))
            }
        }
    }

    /** 255 scans afresh and sends the first batch; any other value sends that batch of the last scan. */
    private fun batchSelected(value: ByteArray) {
        val index = value[0].toInt() and 0xFF
        if (index == 0xFF || scanned.isEmpty()) scanNetworks()
        batch = if (index == 0xFF) 0 else index
        notifyPhone(CharacWifiScanSSIDSelected.CHARACTERISTIC_UUID) { batch(batch) }
    }

    /** "More follows" byte, then per network: connection index, security | signal << 4, SSID (32 bytes). */
    private fun batch(index: Int): ByteArray {
        val first = index * BATCH
        val bytes = ByteArray(1 + BATCH * ENTRY)
        bytes[0] = if (scanned.size > first + BATCH) 1 else 0
        scanned.drop(first).take(BATCH).forEachIndexed { i, network ->
            val at = 1 + i * ENTRY
            bytes[at] = (first + i).toByte()
            bytes[at + 1] = (network.security.code or (network.signal shl 4)).toByte()
            network.ssid.toByteArray().copyInto(bytes, at + 2, 0, minOf(32, network.ssid.length))
        }
        return bytes.copyOf(1 + minOf(BATCH, maxOf(0, scanned.size - first)) * ENTRY)
    }

    private fun shadow() = Gson().toJson(
        mapOf("machineState" to machineState, "waterTankEmpty" to waterTankEmpty, "descalingNeeded" to descalingNeeded)
    ).toByteArray()

    override fun statusChanged() {
        notifyPhone(CharacShadowUpdate.CHARACTERISTIC_UUID) { shadow() }
    }

    companion object {
        const val NOT_PAIRED = 0
        const val PAIRED = 1
        const val ONGOING = 2
        const val PAIRING_DELAY = 300L
        private const val BATCH = 5
        private const val ENTRY = 34
        private val CODES = WifiCodes(notConnected = 0, connecting = 1, connected = 2, failed = 4, notConfigured = 6, wrongPassword = 9)
    }
}
