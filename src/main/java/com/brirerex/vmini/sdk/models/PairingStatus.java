package com.brirerex.vmini.sdk.models;

import com.brirerex.ble2.Tracer;

import java.util.HashMap;
import java.util.Map;

/**
 * The PairingStatus class defines the Pairing Status data.
 */
public class PairingStatus
{
    /**
     * The PairingStatusEnum defines the values of the Pairing Status
     */
    public enum PairingStatusEnum
    {
        /**
         * 0xFF marks UNKNOWN, outside the 0x00 to 0x02 range of real pairing states.
         */
        UNKNOWN(0xFF),                 /*!< UNKNOWN status */
        NOT_PAIRED(0x00),              /*!< NOT_PAIRED status: Device not paired */
        PAIRED(0x01),                  /*!< PAIRED status : Device Paired*/
        PAIRING_PROCESS_ONGOING(0x02), /*!< PAIRING_PROCESS_ONGOING status: Device pairing process started*/
        ;

        //Building HashMap of constants for O(1) lookup
        private static final Map<Integer, PairingStatusEnum> MAP_BY_VALUE = new HashMap<>();
        /**
         * This fills the lookup table once, at class load. Codes must not repeat.
         */
        static
        {
            for (PairingStatusEnum e : values())
            {
                MAP_BY_VALUE.put(e.getValue(), e);
            }
        }

        /**
         * Fast lookup by integer value
         *
         * @param value the enum value in integer
         * @return PairingStatusEnum corresponding to the enum value
         */
        public static PairingStatusEnum valueOf(final int value)
        {
            try
            {
                // A code not in the table gives null. UNKNOWN comes only from the exception path.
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
        PairingStatusEnum(final int value)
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

    public PairingStatusEnum pairingState = PairingStatusEnum.UNKNOWN;

    public PairingStatus()
    {
    }

    public PairingStatus(final PairingStatusEnum pairingState)
    {
        this.pairingState = pairingState;
    }

    @Override
    public String toString()
    {
        final StringBuilder result = new StringBuilder();

        // Example: PAIRED gives "pairingState = PAIRED" once the trailing " ," is trimmed.
        result.append("pairingState = ").append(pairingState).append(" ,");

        //remove the trailing separator
        return result.substring(0, result.length() - 2);
    }
}
