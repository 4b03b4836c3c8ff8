package com.brirerex.vmini.sdk.models;

import com.brirerex.ble2.Tracer;

import java.util.HashMap;
import java.util.Map;

/**
 * The FotaStatus class defines the FotaStatus data.
 */
public class FotaStatus
{
    /**
     * The FOTAStatusEnum defines Fota Status Enum values
     */
    public enum FOTAStatusEnum
    {
        /**
         * UNKNOWN is 0xFF, kept apart from the reported states, which count up from 0x00.
         */
        UNKNOWN(0xFF),              /*!< UNKNOWN Fota Status */
        NO_UPDATE_AVAILABLE(0x00),  /*!< No update available */
        UPDATE_AVAILABLE(0x01),     /*!< An update is available to be downloaded */
        DOWNLOADING(0x02),          /*!< Currently downloading Fota */
        VERIFYING(0x03),            /*!< Currently verifying Downloaded Fota */
        ;

        //Building HashMap of constants for O(1) lookup
        private static final Map<Integer, FOTAStatusEnum> MAP_BY_VALUE = new HashMap<>();
        /**
         * Each constant is registered by its code. Codes must stay unique or lookups return the
         * last one put.
         */
        static
        {
            for (FOTAStatusEnum e : values())
            {
                MAP_BY_VALUE.put(e.getValue(), e);
            }
        }

        /**
         * Fast lookup by integer value
         *
         * @param value the enum value in integer
         * @return FOTAStatusEnum corresponding to the enum value
         */
        public static FOTAStatusEnum valueOf(final int value)
        {
            try
            {
                // An unmapped code gives null here. The UNKNOWN fallback covers only a thrown
                // ClassCastException.
                return MAP_BY_VALUE.get(value);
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
        FOTAStatusEnum(final int value)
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

    public FOTAStatusEnum currentStatus = FOTAStatusEnum.UNKNOWN;

    /**
     * Short fields start at 0 until set.
     */
    public short target = 0;
    public short progress = 0;

    @Override
    public String toString()
    {
        final StringBuilder result = new StringBuilder();

        result.append("currentStatus = ").append(currentStatus).append(" ,");
        result.append("target = ").append(target).append(" ,");
        // Each field ends in " ,", and the last two characters are trimmed. Example: "... progress
        // = 5 ," becomes "... progress = 5".
        result.append("progress = ").append(progress).append(" ,");

        //remove the trailing separator
        return result.substring(0, result.length() - 2);
    }
}
