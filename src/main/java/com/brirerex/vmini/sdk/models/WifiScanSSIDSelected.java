package com.brirerex.vmini.sdk.models;

import com.brirerex.ble2.Tracer;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The WifiScanSSIDSelected class defines the Wifi SSID Selected Data.
 */
public class WifiScanSSIDSelected
{
    /**
     * The SecurityTypeEnum defines the valid values taken by :
     * {@link WifiScanSSIDSelected#securityType}.
     */
    public enum SecurityTypeEnum
    {
        /**
         * UNKNOWN is 0xFF and UNHANDLED is 0xF0, both kept apart from the known types at 0x00 to
         * 0x07.
         */
        UNKNOWN(0xFF),      /*!< Unknown security type*/
        OPEN(0x00),         /*!< Open security type*/
        WEP(0x01),          /*!< WEP security type*/
        WPA_PSK(0x02),      /*!< WPA PSK security type*/
        WPA2_PSK(0x03),     /*!< WPA2 PSK security type*/
        WPA_WPA2_PSK(0x04), /*!< WPA AND WPA2 PSK security type*/
        WPA2_ENTREPRISE(0x05), /*!< WPA2 Enterprise security type*/
        WPA3_PSK(0x06),     /*!< WPA3 PSK security type*/
        WPA2_WPA3_PSK(0x07),/*!< WPA2 AND WPA3 PSK security type*/
        UNHANDLED(0xF0),    /*!< Unhandled security type*/
        ;

        //Building HashMap of constants for O(1) lookup
        private static final Map<Integer, SecurityTypeEnum> MAP_BY_VALUE = new HashMap<>();
        /**
         * This builds the code-to-constant table once. Every code must be unique.
         */
        static
        {
            for (SecurityTypeEnum e : values())
            {
                MAP_BY_VALUE.put(e.getValue(), e);
            }
        }

        /**
         * Fast lookup by integer value
         *
         * @param value the enum value in integer
         * @return SecurityTypeEnum corresponding to the enum value
         */
        public static SecurityTypeEnum valueOf(final int value)
        {
            try
            {
                // A code not in the table, such as 0x08, falls through to UNKNOWN.
                final SecurityTypeEnum type = MAP_BY_VALUE.get(value);
                if (type != null)
                {
                    return type;
                }
            }
            catch (final ClassCastException e)
            {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "exception " + e.getMessage());
            }
            return UNKNOWN;
        }

        private int m_value;

        /**
         * Enum designated constructor
         *
         * @param value enum integer value
         */
        SecurityTypeEnum(final int value)
        {
            this.m_value = value;
        }

        /**
         * getter method for enum integer value
         *
         * @return the enum value in integer
         */
        public int getValue()
        {
            return m_value;
        }
    }

    public SecurityTypeEnum securityType = SecurityTypeEnum.UNKNOWN;
    public String sSID = "";
    public short signalStrength = 0;
    /**
     * Starts at -1, unlike the other numeric fields, which start at 0.
     */
    public short connectionIndex = -1;

    @Override
    public boolean equals(final Object o)
    {

        if(this == o)
        {
            return true;
        }
        if(o == null || getClass() != o.getClass())
        {
            return false;
        }
        final WifiScanSSIDSelected that = (WifiScanSSIDSelected) o;
        // All four fields take part, so the same SSID with a different signal strength is not
        // equal.
        return signalStrength == that.signalStrength && connectionIndex == that.connectionIndex &&
                securityType == that.securityType && Objects.equals(sSID, that.sSID);
    }

    @Override
    public int hashCode()
    {

        // This hashes the same four fields that equals compares.
        return Objects.hash(securityType, sSID, signalStrength, connectionIndex);
    }

    @Override
    public String toString()
    {
        final StringBuilder result = new StringBuilder();

        result.append("securityType = ").append(securityType).append(" ,");
        result.append("sSID = ").append(sSID).append(" ,");
        result.append("signalStrength = ").append(signalStrength).append(" ,");
        // The trailing " ," of this last field is removed below.
        result.append("connectionIndex = ").append(connectionIndex).append(" ,");

        //remove the trailing separator
        return result.substring(0, result.length() - 2);
    }

}
