// Stand-in for a coffee machine (the device) at the host boundary, android.bluetooth under
// Robolectric. This is the part the three families share: advertising (a scan result in
// ShadowBluetoothLeScanner with the family's service UUID, manufacturer data and name), the GATT
// server (services handed to ShadowBluetoothGatt on each connection, reads answered from the
// machine's state, writes changing it, notifications sent when it changes) and the Wi-Fi set-up that
// VMini and VertuoNext share (same 119-byte set-up frame, same 60-byte current set-up). Answers that
// the BLE layer waits for by polling come from the machine's own thread, so no caller blocks its
// own answer. The families are in VMiniStandIn, VertuoNextStandIn and BaristaStandIn; the API is
// described in StandInMachines.
package standin.machine

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothLeScanner
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates

abstract class StandInMachine(
    val name: String,
    val address: String,
    val serialNumber: String,
    private val advertisedService: String,
) {
    /** Signal strength seen by scans and by the connected phone. */
    var rssi: Int = -55

    @Volatile
    var isInRange = false
        private set

    /** Whether a phone is connected to the machine. */
    val isConnected: Boolean
        get() = link != null

    /** Networks the machine can see; a Wi-Fi scan lists them in this order. */
    val networks: MutableList<WifiNetwork> = StandInMachines.defaultNetworks().toMutableList()

    /** The network the machine is set up for (null before any set-up), its status and addresses. */
    var wifi: WifiState? = null
        protected set

    private class Attribute(val characteristic: BluetoothGattCharacteristic, val read: () -> ByteArray, val write: (ByteArray) -> Unit)

    private val services = LinkedHashMap<UUID, BluetoothGattService>()
    private val attributes = HashMap<UUID, Attribute>()
    private val worker = Executors.newSingleThreadScheduledExecutor { Thread(it, "stand-in $name").apply { isDaemon = true } }
    private val answers = ArrayList<Pair<UUID, ByteArray>>()
    private var scanResult: ScanResult? = null

    @Volatile
    private var link: Link? = null

    /** Puts the machine in range: it advertises (also to scans already running) and accepts connections. */
    fun enterRange() {
        val app = RuntimeEnvironment.getApplication()
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        val scanner = checkNotNull(adapter.bluetoothLeScanner) { "Bluetooth is off: enable the adapter first" }
        val device = adapter.getRemoteDevice(address)
        shadowOf(device).setName(name)
        shadowOf(device).setGattConnectionInterceptor(::onConnection)
        // The scan result keeps the rssi of this call, so a later change reaches scans only
        // through another enterRange; a real advertiser is measured afresh on every packet.
        val result = ScanResult(device, advertisement(), rssi, System.nanoTime())
        scanResults(scanner)?.remove(scanResult)
        scanResult = result
        isInRange = true
        shadowOf(scanner).addScanResult(result)
        shadowOf(scanner).activeScans.filter { scan -> scan.scanFilters().isEmpty() || scan.scanFilters().any { it.matches(result) } }
            .forEach { it.scanCallback()?.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result) }
    }

    /** Takes the machine out of range: it stops advertising, drops a connected phone and refuses new connections. */
    fun leaveRange() {
        // The phone learns of the loss at once, with status 8 as Android reports a link lost out
        // of range, though Android does so only after the supervision timeout.
        isInRange = false
        val app = RuntimeEnvironment.getApplication()
        scanResults((app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter.bluetoothLeScanner)?.remove(scanResult)
        // Returns once the phone has taken in the loss of the link.
        link?.let { later(0) { it.drop(GATT_CONN_TIMEOUT) }.get() }
    }

    /** The results the scanner shadow hands to every scan that starts (it has no way to remove one). */
    @Suppress("UNCHECKED_CAST")
    private fun scanResults(scanner: BluetoothLeScanner?) = scanner?.let {
        ShadowBluetoothLeScanner::class.java.getDeclaredField("scanResults").apply { isAccessible = true }.get(shadowOf(it)) as MutableSet<ScanResult>
    }

    /** Declares a characteristic; one without read or write handlers keeps what is written and reads it back. */
    protected fun characteristic(
        service: String,
        uuid: String,
        notify: Boolean = false,
        read: (() -> ByteArray)? = null,
        write: ((ByteArray) -> Unit)? = null,
    ) {
        val generic = read == null && write == null
        var stored = ByteArray(0)
        val properties = (if (read != null || generic) BluetoothGattCharacteristic.PROPERTY_READ else 0) or
            (if (write != null || generic) BluetoothGattCharacteristic.PROPERTY_WRITE else 0) or
            (if (notify) BluetoothGattCharacteristic.PROPERTY_NOTIFY else 0)
        val characteristic = BluetoothGattCharacteristic(
            UUID.fromString(uuid), properties,
            BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE,
        )
        // ShadowBluetoothGatt answers a read only for a characteristic that holds a value.
        characteristic.value = ByteArray(0)
        if (notify) {
            characteristic.addDescriptor(BluetoothGattDescriptor(UUID.fromString(CCC), BluetoothGattDescriptor.PERMISSION_WRITE))
        }
        services.getOrPut(UUID.fromString(service)) {
            BluetoothGattService(UUID.fromString(service), BluetoothGattService.SERVICE_TYPE_PRIMARY)
        }.addCharacteristic(characteristic)
        attributes[characteristic.uuid] = Attribute(characteristic, read ?: { stored }, write ?: { stored = it })
    }

    /**
     * Sends the value that [value] makes (on the machine's thread, after [delayMs]) on a notifying
     * characteristic, if the phone has its notifications on.
     */
    protected fun notifyPhone(uuid: String, delayMs: Long = NOTIFY_DELAY, value: () -> ByteArray) =
        later(delayMs) { send(UUID.fromString(uuid), value()) }

    /** Sends [value] right after the write being handled is acknowledged, on the same thread. */
    protected fun answer(uuid: String, value: ByteArray) {
        answers += UUID.fromString(uuid) to value
    }

    /** Runs [job] on the machine's own thread after [delayMs]. */
    protected fun later(delayMs: Long, job: () -> Unit): ScheduledFuture<*> =
        worker.schedule({ synchronized(this) { job() } }, delayMs, TimeUnit.MILLISECONDS)

    /** A state property: setting it to a new value calls [statusChanged]. */
    protected fun <T> status(initial: T) = Delegates.observable(initial) { _, old, new -> if (old != new) statusChanged() }

    /** Called when a status property changes; a family sends its status notification. */
    protected open fun statusChanged() {}

    /** Sends [value] now; for jobs already on the machine's thread (see [later]). */
    protected fun notifyNow(uuid: String, value: ByteArray) = send(UUID.fromString(uuid), value)

    private fun send(uuid: UUID, value: ByteArray) {
        val link = link ?: return
        val characteristic = attributes.getValue(uuid).characteristic
        val ccc = characteristic.getDescriptor(UUID.fromString(CCC))?.value
        if (ccc == null || !ccc.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) return
        characteristic.value = value
        // Called straight from the machine's thread or from the thread handling the write, while
        // Android delivers GATT callbacks on its own binder threads.
        link.client.onCharacteristicChanged(link.gatt, characteristic)
    }

    private fun advertisement(): ScanRecord {
        val uuid = UUID.fromString(advertisedService)
        val service = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
            .putLong(uuid.leastSignificantBits).putLong(uuid.mostSignificantBits).array()
        val manufacturer = byteArrayOf(MANUFACTURER_ID.toByte(), (MANUFACTURER_ID shr 8).toByte(), 0x01, familyCode)
        // All four fields sit in one record of any length; on air a legacy advertisement holds 31
        // bytes, and flags (3), service (18) and manufacturer data (6) leave room for only a
        // 2-byte name, a longer one needing a scan response.
        val bytes = field(0x01, byteArrayOf(0x06)) + field(0x07, service) + field(0x09, name.toByteArray()) + field(0xFF, manufacturer)
        val parse = ScanRecord::class.java.getDeclaredMethod("parseFromBytes", ByteArray::class.java)
        parse.isAccessible = true
        return parse.invoke(null, bytes) as ScanRecord
    }

    private fun field(type: Int, data: ByteArray) = byteArrayOf((data.size + 1).toByte(), type.toByte()) + data

    /** Second byte of the manufacturer data: which family this is. */
    protected abstract val familyCode: Byte

    /** A phone connects: hand over the services, then answer from the machine's thread. */
    private fun onConnection(gatt: BluetoothGatt) {
        val shadow = shadowOf(gatt)
        val link = Link(gatt, shadow.gattCallback)
        shadow.setGattCallback(link)
        services.values.forEach(shadow::addDiscoverableService)
        attributes.values.map { it.characteristic }.filter { it.getDescriptor(UUID.fromString(CCC)) != null }
            .forEach(shadow::allowCharacteristicNotification)
        later(CONNECT_DELAY) {
            if (isInRange) {
                this.link = link
                shadow.notifyConnection(address)
            } else {
                // A connection tried out of range fails CONNECT_DELAY later with 133; Android
                // gives that status for an absent device only after its connection attempt times
                // out.
                link.client.onConnectionStateChange(gatt, GATT_ERROR, BluetoothProfile.STATE_DISCONNECTED)
            }
        }
    }

    /** The phone's end of one connection: sits between ShadowBluetoothGatt and the phone's callback. */
    private inner class Link(val gatt: BluetoothGatt, val client: BluetoothGattCallback) : BluetoothGattCallback() {
        private var dropped = false

        fun drop(status: Int) {
            if (dropped) return
            dropped = true
            if (link === this) link = null
            // Notifications go back off on every disconnect, as the Bluetooth specification has
            // them for a client that is not bonded, so the phone must write the descriptor again
            // after reconnecting.
            attributes.values.forEach { it.characteristic.getDescriptor(UUID.fromString(CCC))?.value = null }
            client.onConnectionStateChange(gatt, status, BluetoothProfile.STATE_DISCONNECTED)
        }

        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            // The phone's own disconnect: answered later, once, as a real stack does (an answer
            // inside the call would make the phone disconnect again, endlessly).
            if (newState == BluetoothProfile.STATE_DISCONNECTED) later(NOTIFY_DELAY) { drop(status) }
            else client.onConnectionStateChange(gatt, status, newState)
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = client.onServicesDiscovered(gatt, status)

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) = client.onMtuChanged(gatt, mtu, status)

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) =
            client.onDescriptorWrite(gatt, descriptor, status)

        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray, status: Int) {
            synchronized(this@StandInMachine) {
                val fresh = attributes.getValue(characteristic.uuid).read()
                characteristic.value = fresh
                client.onCharacteristicRead(gatt, characteristic, fresh, status)
            }
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            synchronized(this@StandInMachine) {
                attributes.getValue(characteristic.uuid).write(characteristic.value.copyOf())
                client.onCharacteristicWrite(gatt, characteristic, status)
                val pending = answers.toList()
                answers.clear()
                pending.forEach { (uuid, value) -> send(uuid, value) }
            }
        }

        override fun onReadRemoteRssi(gatt: BluetoothGatt, rssi: Int, status: Int) {
            // The phone starts waiting only after asking, so the answer comes from the machine's thread.
            later(NOTIFY_DELAY) { client.onReadRemoteRssi(gatt, this@StandInMachine.rssi, status) }
        }
    }

    /* region Wi-Fi (VMini and VertuoNext) */

    /** Status codes of the family's current set-up characteristic. */
    class WifiCodes(val notConnected: Int, val connecting: Int, val connected: Int, val failed: Int, val notConfigured: Int, val wrongPassword: Int)

    /** The networks as the last scan saw them: connection indexes point into this list. */
    protected var scanned: List<WifiNetwork> = emptyList()

    protected fun scanNetworks() {
        scanned = networks.toList()
    }

    /**
     * Joins the network of a 119-byte set-up frame (connection index, DNS 1 and 2, gateway, subnet
     * mask, IP, 64-byte key, security, 32-byte SSID, DHCP 0 / static 1): CONNECTING now, then
     * CONNECTED, WRONG_PASSWORD or CONNECTION_FAILED (network not in range), each sent on [current].
     */
    protected fun joinWifi(frame: ByteArray, codes: WifiCodes, current: String) {
        val index = frame[0].toInt() and 0xFF
        val ssid = text(frame, 86, 32)
        val key = text(frame, 21, 64)
        val static = frame[118].toInt() == 1
        val network = scanned.getOrNull(index)?.takeIf { it.ssid == ssid } ?: networks.firstOrNull { it.ssid == ssid }
        wifi = WifiState(ssid, codes.connecting)
        notifyPhone(current) { currentSetup() }
        later(WIFI_DELAY) {
            wifi = when {
                network == null || network !in networks -> WifiState(ssid, codes.failed)
                network.security != WifiSecurity.OPEN && network.passphrase != key -> WifiState(ssid, codes.wrongPassword)
                static -> WifiState(ssid, codes.connected, network.bssid, ip(frame, 17), ip(frame, 13), ip(frame, 9), ip(frame, 1), ip(frame, 5))
                else -> WifiState(
                    ssid, codes.connected, network.bssid, network.lease(address), network.subnetMask, network.gateway, network.gateway, "0.0.0.0",
                )
            }
            send(UUID.fromString(current), currentSetup())
        }
    }

    /**
     * The current set-up: BSSID, DNS 1 and 2, gateway, subnet mask, IP, status (2 bytes, low byte
     * first), SSID (32 bytes). Before any set-up: [notConfigured].
     */
    protected fun currentSetup(notConfigured: Int = 0): ByteArray {
        val state = wifi ?: WifiState("", notConfigured)
        val bytes = ByteArray(60)
        mac(state.bssid).copyInto(bytes, 0)
        listOf(state.dns1, state.dns2, state.gateway, state.subnetMask, state.ipAddress).forEachIndexed { i, ip ->
            ip.split(".").forEachIndexed { j, part -> bytes[6 + 4 * i + j] = part.toInt().toByte() }
        }
        bytes[26] = state.status.toByte()
        bytes[27] = (state.status shr 8).toByte()
        state.ssid.toByteArray().copyInto(bytes, 28, 0, minOf(32, state.ssid.length))
        return bytes
    }

    /* endregion */

    protected fun text(bytes: ByteArray, offset: Int, length: Int): String {
        val end = (offset until minOf(bytes.size, offset + length)).firstOrNull { bytes[it].toInt() == 0 } ?: minOf(bytes.size, offset + length)
        return String(bytes, offset, end - offset)
    }

    protected fun ip(bytes: ByteArray, offset: Int) = (0..3).joinToString(".") { (bytes[offset + it].toInt() and 0xFF).toString() }

    protected fun mac(text: String) = text.split(":").filter { it.isNotEmpty() }.map { it.toInt(16).toByte() }.toByteArray().copyOf(6)

    /** Versions as the machines send them: "2.14" is 214, "1.2.3" is 10203, two bytes, high byte first. */
    protected fun version(text: String): ByteArray {
        val value = text.split(".").fold(0) { acc, part -> acc * 100 + part.toInt() }
        return byteArrayOf((value shr 8).toByte(), value.toByte())
    }

    companion object {
        const val CCC = "00002902-0000-1000-8000-00805f9b34fb"
        /** Bluetooth SIG's company id kept for tests. */
        const val MANUFACTURER_ID = 0xFFFF
        const val GATT_ERROR = 133
        const val GATT_CONN_TIMEOUT = 8
        const val CONNECT_DELAY = 150L
        const val NOTIFY_DELAY = 20L
        const val WIFI_DELAY = 300L
    }
}

/** [StandInMachine.enterRange], returning the machine. */
fun <T : StandInMachine> T.inRange(): T = apply { enterRange() }

/** [StandInMachine.leaveRange], returning the machine. */
fun <T : StandInMachine> T.outOfRange(): T = apply { leaveRange() }

/** A network in the machine's reach. Its gateway's /24 hands out DHCP leases. */
data class WifiNetwork(
    val ssid: String,
    val passphrase: String = "",
    val security: WifiSecurity = if (passphrase.isEmpty()) WifiSecurity.OPEN else WifiSecurity.WPA2,
    val signal: Int = 3,
    val bssid: String = "02:00:00:00:00:01",
    val gateway: String = "192.168.1.1",
    val subnetMask: String = "255.255.255.0",
) {
    /** The address this network leases to the machine whose Bluetooth address is [address]. */
    fun lease(address: String) = gateway.substringBeforeLast('.') + "." + (100 + (address.substringAfterLast(':').toInt(16) % 100))
}

/** Security codes as both Wi-Fi families send them. */
enum class WifiSecurity(val code: Int) { OPEN(0), WEP(1), WPA(2), WPA2(3), WPA2_ENTERPRISE(5), WPA3(6), WPA2_WPA3(7) }

/** The machine's Wi-Fi: network name, the family's status code and the addresses it holds. */
data class WifiState(
    val ssid: String,
    val status: Int,
    val bssid: String = "00:00:00:00:00:00",
    val ipAddress: String = "0.0.0.0",
    val subnetMask: String = "0.0.0.0",
    val gateway: String = "0.0.0.0",
    val dns1: String = "0.0.0.0",
    val dns2: String = "0.0.0.0",
)
