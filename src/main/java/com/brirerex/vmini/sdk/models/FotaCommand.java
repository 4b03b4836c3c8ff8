package com.brirerex.vmini.sdk.models;

import com.brirerex.ble2.Tracer;

import java.util.HashMap;
import java.util.Map;

/**
 * The FotaCommand class defines the FotaCommand data.
 */
public class FotaCommand
{
    public FOTACommandsEnum fotaCommand = FOTACommandsEnum.UNKNOWN;

    public FotaCommand()
    {
    }

    public FotaCommand(final FOTACommandsEnum fotaCommand)
    {
        this.fotaCommand = fotaCommand;
    }

    @Override
    public String toString()
    {
        final StringBuilder result = new StringBuilder();

        // Example: CHECK_FOR_UPDATE gives "fotaCommand = CHECK_FOR_UPDATE".
        result.append("fotaCommand = ").append(fotaCommand).append(" ,");

        //remove the trailing separator
        return result.substring(0, result.length() - 2);
    }

    /**
     * The FOTACommandsEnum defines Fota Command Enum values
     */
    public enum FOTACommandsEnum
    {
        /**
         * UNKNOWN uses 0xFF, so it does not clash with the commands counted up from 0x00.
         */
        UNKNOWN(0xFF),                                  /*!< UNKNOWN state */
        CHECK_FOR_UPDATE(0x00),                         /*!< Check for update */
        START_UPDATE(0x01),                             /*!< Start update if there's any available one */
        CHECK_FOR_UPDATE_AND_IGNORE_VERSION_CHECK(0x02),/*!< Check for update bypassing checks*/
        ;

        //Building HashMap of constants for O(1) lookup
        private static final Map<Integer, FOTACommandsEnum> MAP_BY_VALUE = new HashMap<>();
        /**
         * This runs once the constants exist, and maps each integer code to its constant. Codes
         * must stay distinct or a later constant replaces an earlier one.
         */
        static
        {
            for (FOTACommandsEnum e : values())
            {
                MAP_BY_VALUE.put(e.getValue(), e);
            }
        }

        /**
         * Fast lookup by integer value
         *
         * @param value the enum value in integer
         * @return FOTACommandsEnum corresponding to the enum value
         */
        public static FOTACommandsEnum valueOf(final int value)
        {
            try
            {
                // A code with no entry gives null, not UNKNOWN. UNKNOWN is returned only when the
                // lookup throws.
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
        FOTACommandsEnum(final int value)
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
}
