/*
 * Collects five version strings (hardware, bootloader, firmware, recipe database and connectivity
 * firmware) plus a device address buffer. The strings start empty and the address starts as six
 * zero bytes, so a new instance can be printed before any field is filled.
 */
package com.brirerex.vertuonext.sdk.models;

public class CMachineInfo {
    public String hardwareVersion;
    public String bootloaderVersion;
    public String firmwareVersion;
    public String recipeDatabaseVersion;
    public String connectivityFirmwareVersion;
    public byte[] deviceAddress;

  public CMachineInfo() {
      hardwareVersion = "";
      bootloaderVersion = "";
      firmwareVersion = "";
      recipeDatabaseVersion = "";
      connectivityFirmwareVersion = "";
      deviceAddress = new byte[6];
  }

    @Override
    public String toString() {
        String result;

        result = "hardwareVersion = " + hardwareVersion + " ,";
        result += "bootloaderVersion = " + bootloaderVersion + " ,";
        result += "firmwareVersion = " + firmwareVersion + " ,";
        result += "recipeDatabaseVersion = " + recipeDatabaseVersion + " ,";
        result += "connectivityFirmwareVersion = " + connectivityFirmwareVersion + " ,";
        result += "deviceAddress = " + deviceAddress + " ,";
        // Strips the trailing " ," left by the last field.
        return result.substring(0, result.length() - 2);
    }

}
