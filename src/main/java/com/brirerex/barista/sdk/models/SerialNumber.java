/*
 * Holds a serial number as a string, empty until assigned; toString prints it as "serialNumber =
 * ...".
 */
package com.brirerex.barista.sdk.models;

public class SerialNumber
{
    public String       serialNumber;

    public SerialNumber()
    {
        serialNumber = "";
    }
    
    @Override
    public String toString()
    {
        String str = "";
        
        str += "serialNumber = " + this.serialNumber + " ,";
        str = str.substring(0, str.length()-2); // remove trailing separator
        return str;
    }
}
