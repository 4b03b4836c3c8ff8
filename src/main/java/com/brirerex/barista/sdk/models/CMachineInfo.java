/*
 * Holds the machine's hardware, bootloader, firmware and Bluetooth version strings, empty by
 * default, plus a device address array of six zero bytes by default.
 */
package com.brirerex.barista.sdk.models;

public class CMachineInfo {
    public String hardwareVersion;
    public String bootloaderVersion;
    public String firmwareVersion;
    public String bluetoothVersion;
    public byte[] deviceAddress;

    public CMachineInfo(){
        hardwareVersion = "";
        bootloaderVersion = "";
        firmwareVersion = "";
        bluetoothVersion = "";
        deviceAddress = new byte[6];
    }

    @Override
    public String toString() {
        String str = "";
        str += "hardwareVersion = " + hardwareVersion + " ,";
        str += "bootloaderVersion = " + bootloaderVersion + " ,";
        str += "firmwareVersion = " + firmwareVersion + " ,";
        str += "bluetoothVersion = " + bluetoothVersion + " ,";
        str += "deviceAddress = " + deviceAddress + " ,";

        // Strips the " ," left after the last field, so the text ends with the address entry.
        str = str.substring(0, str.length()-2);
        return str;
    }
}
