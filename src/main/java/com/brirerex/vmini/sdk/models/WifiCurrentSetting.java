package com.brirerex.vmini.sdk.models;

import com.brirerex.ble2.Tracer;
import com.brirerex.vmini.sdk.Utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The WifiCurrentSetting class defines the Wifi Current Settings data.
 */
public class WifiCurrentSetting
{
    /**
     * The WifiStatusEnum defines the valid values taken by :
     * {@link WifiCurrentSetting#wifi}.
     */
    public enum WifiStatusEnum
    {
        /**
         * UNKNOWN is 0xFF; the device statuses run from 0x00 to 0x09.
         */
        UNKNOWN(0xFF),              /*!< UNKNOWN status */
        NOT_CONNECTED(0x00),        /*!< NOT_CONNECTED status: Wifi disconnected*/
        CONNECTING(0x01),           /*!< CONNECTING status: Wifi connection in progress*/
        CONNECTED(0x02),            /*!< CONNECTED status: Wifi connected*/
        IOT_ONBOARDING(0x03),       /*!< IOT_ONBOARDING status: Wifi onboarding in progress*/
        CONNECTION_FAILED(0x04),    /*!< CONNECTION_FAILED status: Wifi connection failed*/
        SERVER_NOT_REACHABLE(0x05), /*!< SERVER_NOT_REACHABLE status: IoT server could not be reached */
        NOT_CONFIGURED(0x06),       /*!< NOT_CONFIGURED status: Wifi not configured*/
        MARKET_NOT_SET(0x07),       /*!< MARKET_NOT_SET status: Wifi market not set*/
        NO_INTERNET(0x08),          /*!< NO_INTERNET status: Wifi device cannot access internet*/
        WRONG_PASSWORD(0x09),       /*!< WRONG_PASSWORD: Wifi status Wrong password*/
        ;

        //Building HashMap of constants for O(1) lookup
        private static final Map<Integer, WifiStatusEnum> MAP_BY_VALUE = new HashMap<>();
        /**
         * Each status is put by its code. Duplicate codes would make a later constant win.
         */
        static
        {
            for (WifiStatusEnum e : values())
            {
                MAP_BY_VALUE.put(e.getValue(), e);
            }
        }

        /**
         * Fast lookup by integer value
         *
         * @param value the enum value in integer
         * @return WifiStatusEnum corresponding to the enum value
         */
        public static WifiStatusEnum valueOf(final int value)
        {
            try
            {
                // An unlisted code yields UNKNOWN, as does a lookup that throws.
                final WifiStatusEnum status = MAP_BY_VALUE.get(value);
                if (status != null)
                {
                    return status;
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
        WifiStatusEnum(final int value)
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

    /**
     * Sizes are 6 bytes for BSSID and 4 for the IPv4 fields; the defaults are all zeros.
     */
    public byte[] bSSID = new byte[6];
    public byte[] dNS1 = new byte[4];
    public byte[] dNS2 = new byte[4];
    public byte[] gateway = new byte[4];
    public byte[] subnetMask = new byte[4];
    public byte[] iPV4Address = new byte[4];
    public WifiStatusEnum wifi = WifiStatusEnum.UNKNOWN;
    public String sSID = "";

    /**
     * The hashcode is mandatory when overriding equals
     *
     * @return generated hashcode
     */
    @Override
    public int hashCode()
    {
        // This uses the same fields as equals, with arrays hashed by content, so equal settings
        // hash alike. The status is hashed by its integer code, as equals compares it.
        int result = Objects.hash(sSID, wifi.getValue());
        result = 31 * result + Arrays.hashCode(bSSID);
        result = 31 * result + Arrays.hashCode(iPV4Address);
        result = 31 * result + Arrays.hashCode(dNS1);
        result = 31 * result + Arrays.hashCode(dNS2);
        result = 31 * result + Arrays.hashCode(subnetMask);
        result = 31 * result + Arrays.hashCode(gateway);
        return result;
    }

    /**
     * Override the equals method in order to make it as values comparison and not references one.
     *
     * @param o The element to compare to this
     *
     * @return true if the elements contains the same values, false otherwise.
     */
    @Override
    public boolean equals(final Object o)
    {

        // The cheap identity and class checks come before logging and the field compares.
        if(this == o)
        {
            return true;
        }
        if(o == null || getClass() != o.getClass())
        {
            return false;
        }
        final WifiCurrentSetting that = (WifiCurrentSetting) o;

        Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "WifiCurrentSetting.equals(): Going to check difference => ");

        // Arrays are compared by content. The first difference found is logged and ends the check.
        if (!Arrays.equals(this.bSSID, that.bSSID))
        {
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "WifiCurrentSetting.equals(): Different BSSID found ");
            return false;
        }
        if (!Arrays.equals(this.dNS1, that.dNS1))
        {
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "WifiCurrentSetting.equals(): Different dNS1 found ");
            return false;
        }
        if (!Arrays.equals(this.dNS2, that.dNS2))
        {
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "WifiCurrentSetting.equals(): Different dNS2 found ");
            return false;
        }
        if (!Arrays.equals(this.gateway, that.gateway))
        {
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "WifiCurrentSetting.equals(): Different gateway found ");
            return false;
        }
        if (!Arrays.equals(this.subnetMask, that.subnetMask))
        {
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "WifiCurrentSetting.equals(): Different subnetMask found ");
            return false;
        }
        if (!Arrays.equals(this.iPV4Address, that.iPV4Address))
        {
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "WifiCurrentSetting.equals(): Different iPV4Address found ");
            return false;
        }

        // A null sSID on this side would throw here; the field starts as "".
        if (!sSID.equals(that.sSID))
        {
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "WifiCurrentSetting.equals(): Different SSID found ");
            return false;
        }

        // Statuses are compared by code, not identity, which gives the same result since each
        // constant has its own code.
        if (wifi.getValue() != that.wifi.getValue())
        {
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "WifiCurrentSetting.equals(): Different STATUS found ");
            return false;
        }

        return true;
    }

    /**
     * Each IP array is turned into text through Utils. The status is written by constant name, not
     * code.
     */
    public JSONObject json()
    {
        final JSONObject obj = new JSONObject();

        try
        {
            obj.put("ssid", sSID);
            obj.put("dns1", Utils.convertIPArrayToString(dNS1));
            obj.put("dns2", Utils.convertIPArrayToString(dNS2));
            obj.put("gateway", Utils.convertIPArrayToString(gateway));
            obj.put("subnetMask", Utils.convertIPArrayToString(subnetMask));
            obj.put("iPV4Address", Utils.convertIPArrayToString(iPV4Address));
            obj.put("status", wifi.toString());
            // The BSSID goes through the same converter as the IP fields.
            obj.put("bssid", Utils.convertIPArrayToString(bSSID));

        }
        catch (JSONException e)
        {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "WifiCurrentSetting.jsonString(): Failed during conversion => " + e.toString());
        }

        return obj;
    }

    @Override
    public String toString()
    {
        final StringBuilder result = new StringBuilder();

        result.append("bSSID = ").append(Utils.convertIPArrayToString(bSSID)).append(" ,");
        result.append("dNS1 = ").append(Utils.convertIPArrayToString(dNS1)).append(" ,");
        result.append("dNS2 = ").append(Utils.convertIPArrayToString(dNS2)).append(" ,");
        result.append("gateway = ").append(Utils.convertIPArrayToString(gateway)).append(" ,");
        result.append("subnetMask = ").append(Utils.convertIPArrayToString(subnetMask)).append(" ,");
        result.append("iPV4Address = ").append(Utils.convertIPArrayToString(iPV4Address)).append(" ,");
        result.append("Wifi status= ").append(wifi).append(" ,");
        // This is the last field; its " ," is removed below.
        result.append("SSID = ").append(sSID).append(" ,");

        //remove the trailing separator
        return result.substring(0, result.length() - 2);
    }
}
