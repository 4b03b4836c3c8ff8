// Stand-ins for the coffee machines (the device), one per family, at android.bluetooth under
// Robolectric: the project's own code runs on top of them unchanged, from IoTDataSource through the
// Coordinator, the machine libraries and SDKs down to ble2.BLEInterface.
//
// How a test or the start command puts a machine in range (after granting BLUETOOTH_SCAN and
// BLUETOOTH_CONNECT and enabling the adapter: shadowOf(adapter).setEnabled(true); inRange and
// outOfRange are imported from standin.machine):
//
//   val machine = StandInMachines.vMini().inRange()        // or vertuoNext(), barista()
//   ... scan, pair, read and write through the app ...
//   machine.outOfRange()                // stops advertising, drops the link (returns once the phone
//                                       // has taken the loss in), refuses connections
//
// Defaults (each can be passed to the factory):
//   vMini()       name "MC1_23200MC100001", serial "23200MC100001", address C0:FF:EE:00:00:01
//   vertuoNext()  name "CV1_C0FFEE000002",  serial "23200CV100002", address C0:FF:EE:00:00:02
//   barista()     name "W10_C0FFEE000003",  serial "23200W1000003", address C0:FF:EE:00:00:03
// (the name carries the family code the app reads, and the serial, or for the others the address
// without colons, as the app matches machines).
//
// Each machine holds its state in plain properties the caller reads and sets (wifi and isConnected
// are read only):
//   all:         rssi, networks (in reach: six by default, see defaultNetworks), wifi (set-up and
//                status), isConnected
//   VMini:       pairingStatus, acceptsPairing (false: the user never confirms, pairing is refused),
//                machineToken, market, firmwareVersion, machineState / waterTankEmpty /
//                descalingNeeded (the shadow the phone reads; a change is pushed to it)
//   VertuoNext:  pairingKey, machineState, waterTankEmpty, descalingNeeded, errorCode, bleEnabled,
//                waterHardness, market, versions
//   Barista:     pairingKey, machineState, setupComplete, motorRunning, errorCode, language,
//                recipes (ids in machine order), versions
// A value the phone writes is the value it reads back; the status reflects these properties, and a
// change of a status property is pushed to a connected phone.
package standin.machine

object StandInMachines {
    fun vMini(
        serialNumber: String = "23200MC100001",
        name: String = "MC1_$serialNumber",
        address: String = "C0:FF:EE:00:00:01",
    ) = VMiniStandIn(name, address, serialNumber)

    fun vertuoNext(
        address: String = "C0:FF:EE:00:00:02",
        name: String = "CV1_" + address.replace(":", ""),
        serialNumber: String = "23200CV100002",
    ) = VertuoNextStandIn(name, address, serialNumber)

    fun barista(
        address: String = "C0:FF:EE:00:00:03",
        name: String = "W10_" + address.replace(":", ""),
        serialNumber: String = "23200W1000003",
    ) = BaristaStandIn(name, address, serialNumber)

    /** The networks a machine sees unless told otherwise; "Home" takes the pass phrase "home-pass-1". */
    fun defaultNetworks() = listOf(
        WifiNetwork("Home", "home-pass-1", bssid = "02:00:00:00:00:01"),
        WifiNetwork("Home-Guest", signal = 2, bssid = "02:00:00:00:00:02"),
        WifiNetwork("Office", "office-pass-2", WifiSecurity.WPA2_WPA3, 2, "02:00:00:00:00:03", "10.0.0.1"),
        WifiNetwork("Neighbour", "neighbour-pass", signal = 1, bssid = "02:00:00:00:00:04", gateway = "192.168.2.1"),
        WifiNetwork("Cafe", "cafe-pass-4", WifiSecurity.WPA, 1, "02:00:00:00:00:05", "192.168.3.1"),
        WifiNetwork("Printer", "printer-pass", WifiSecurity.WEP, 0, "02:00:00:00:00:06", "192.168.4.1"),
    )
}
