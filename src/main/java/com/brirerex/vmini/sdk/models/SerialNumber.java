package com.brirerex.vmini.sdk.models;

/**
 * The SerialNumber class defines the SerialNumber data.
 */
public class SerialNumber
{
    public String serial = "";

    @Override
    public String toString()
    {
        // The raw serial is returned with no label, unlike most models here.
        return serial;
    }
}
