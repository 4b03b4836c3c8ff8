/*
 * Holds a serial number as a string, empty until set, and prints it without the trailing
 * separator.
 */
package com.brirerex.vertuonext.sdk.models;

public class CSerialNumber {
    public String serialNumber;

    public CSerialNumber() {
        serialNumber = "";
    }

    @Override
    public String toString() {
        String result;

        result = "serialNumber = " + serialNumber + " ,";
        return result.substring(0, result.length() - 2);
    }

}
