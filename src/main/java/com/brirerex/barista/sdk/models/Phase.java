/*
 * Represents one phase of a step as motor speed, acceleration, temperature and duration, and
 * converts it to and from a six-byte form. That form holds speed and acceleration as two bytes
 * each, high byte first, then temperature and duration as one byte each. Both constructors pass
 * their values through setValues, which keeps every field inside its allowed range.
 */
package com.brirerex.barista.sdk.models;

import com.brirerex.ble2.ByteBufferManager;

import java.util.ArrayList;

public class Phase
{
    public int durationInSeconds;
    public int motorSpeed;
    public int acceleration;
    public int temperature;

    /**
     * The zeroes are overwritten by setValues, which assigns all four fields; its false result for
     * out-of-range input is dropped, so the caller sees only the clamped values.
     */
    public Phase(int aSpeedInStepPerSec, int aRampToinStepPerSec, int aTemperatureInDegC, int aDurationInSecond)
    {
        motorSpeed = 0;
        acceleration = 0;
        temperature = 0;
        durationInSeconds = 0;

        setValues(aSpeedInStepPerSec, aRampToinStepPerSec, aTemperatureInDegC, aDurationInSecond);
    }

    /**
     * Reads offsets 0–5 in the layout that getBytesArray writes, so phaseData must have at least
     * six bytes. Decoded values outside the ranges of setValues are replaced by the same lower
     * bounds.
     */
    public Phase(byte[] phaseData)
    {
        setValues(ByteBufferManager.get2BytesUnsignedMSB(phaseData, 0),
                ByteBufferManager.get2BytesUnsignedMSB(phaseData, 2),
                ByteBufferManager.getByteUnsigned(phaseData, 4),
                ByteBufferManager.getByteUnsigned(phaseData, 5));
    }

    /**
     * Values stored through setValues always fit: speed up to 4000 and acceleration up to 2000
     * need two bytes, while temperature up to 70 and duration up to 240 need one. For example,
     * motorSpeed 1000 = 0x03E8 is written as 0x03, 0xE8.
     */
    public byte[] getBytesArray()
    {
        byte[] byteData = new byte[6];

        byteData[ 0] = (byte)((motorSpeed >> 8) & 0xFF);
        byteData[ 1] = (byte)(motorSpeed & 0xFF);

        byteData[ 2] = (byte)((acceleration >> 8) & 0xFF);
        byteData[ 3] = (byte)(acceleration & 0xFF);

        byteData[ 4] = (byte)(temperature & 0xFF);
        byteData[ 5] = (byte)(durationInSeconds & 0xFF);

        return byteData;
    }

    /**
     * Same six bytes in the same order as getBytesArray, returned as a list so that Step can
     * append them to its serialized data.
     */
    public ArrayList<Byte> getBytesList()
    {
        ArrayList<Byte> byteData = new ArrayList<>();

        byteData.add((byte)((motorSpeed >> 8) & 0xFF));
        byteData.add((byte)(motorSpeed & 0xFF));

        byteData.add((byte)((acceleration >> 8) & 0xFF));
        byteData.add((byte)(acceleration & 0xFF));

        byteData.add((byte)(temperature & 0xFF));
        byteData.add((byte)(durationInSeconds & 0xFF));

        return byteData;
    }

    /**
     * Checks each argument on its own against an inclusive range. An argument that is out of range
     * is replaced by that range's lower bound (300, 50, 0, 0), while the other arguments are still
     * stored. Returns false if any argument was out of range: (5000, 100, 60, 30) stores speed
     * 300, acceleration 100, temperature 60 and duration 30, and returns false.
     */
    public boolean setValues(int aSpeedInStepPerSec, int aRampToinStepPerSec, int aTemperatureInDegC, int aDurationInSecond)
    {
        boolean retVal = true;

        if (aSpeedInStepPerSec >= 300 && aSpeedInStepPerSec <= 4000)
        {
            motorSpeed = aSpeedInStepPerSec;
        }
        else
        {
            motorSpeed = 300;
            retVal = false;
        }

        if (aRampToinStepPerSec >= 50 && aRampToinStepPerSec <= 2000)
        {
            acceleration = aRampToinStepPerSec;
        }
        else
        {
            acceleration = 50;
            retVal = false;
        }

        if (aTemperatureInDegC >= 0 && aTemperatureInDegC <= 70)
        {
            temperature = aTemperatureInDegC;
        }
        else
        {
            temperature = 0;
            retVal = false;
        }

        if (aDurationInSecond >= 0 && aDurationInSecond <= 240)
        {
            durationInSeconds = aDurationInSecond;
        }
        else
        {
            durationInSeconds = 0;
            retVal = false;
        }

        return retVal;
    }

    @Override
    public String toString()
    {
        return "Phase" +
                "{" +
                "motorSpeed=" + motorSpeed +
                ", acceleration=" + acceleration +
                ", temperature=" + temperature +
                ", durationInSeconds=" + durationInSeconds +
                '}';
    }
}
