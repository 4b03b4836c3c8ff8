/*
 * Wraps one error selection index as an enum, with UNKNOWN as the default. The nested enum
 * converts between raw codes and constants through getValue and valueOf.
 */
package com.brirerex.vertuonext.sdk.models;

import com.brirerex.ble2.Tracer;

import java.util.HashMap;
import java.util.Map;

public class CErrorSelection {
    public ErrorSelectionIndexEnum errorSelectionIndex;

    public CErrorSelection() {
        errorSelectionIndex = ErrorSelectionIndexEnum.UNKNOWN;
    }

    /**
     * The UNKNOWN assignment is replaced at once by the argument, so the field ends up holding
     * whatever index is passed.
     */
    public CErrorSelection(ErrorSelectionIndexEnum index) {
        errorSelectionIndex = ErrorSelectionIndexEnum.UNKNOWN;

        errorSelectionIndex = index;
    }

    @Override
    public String toString() {
        String result;

        result = "errorSelectionIndex = " + errorSelectionIndex + " ,";
        return result.substring(0, result.length() - 2);
    }

    /**
     * CURRENT_ACTIVE_ERROR and ERROR_PRESENT_IN_LIST use codes 0 and 1, INVALID_DATA uses 254 and
     * UNKNOWN uses 255. ErrorInformation.ErrorSelectionIndexEnum has the same codes but is a
     * separate type, so values move between the two through getValue and valueOf, not a cast.
     */
    public enum ErrorSelectionIndexEnum {
        UNKNOWN(255),
        CURRENT_ACTIVE_ERROR(0),
        ERROR_PRESENT_IN_LIST(1),
        INVALID_DATA(254);

        private int m_value;
        ErrorSelectionIndexEnum(int value) { m_value = value; }
        public int getValue() { return m_value; }
        private static final Map<Integer, ErrorSelectionIndexEnum> MAP_BY_VALUE = new HashMap<>();
        static {
            for (ErrorSelectionIndexEnum esie : ErrorSelectionIndexEnum.values()) {
                MAP_BY_VALUE.put(esie.getValue(), esie);
            }
        }
        /**
         * Reads the code from the map built in the static block. For example, 254 gives
         * INVALID_DATA.
         */
        public static ErrorSelectionIndexEnum valueOf(int value) {
            try {
                return MAP_BY_VALUE.get(value);
            }
            catch(ClassCastException e)
            {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "exception " + e.getMessage());
                return UNKNOWN;
            }
        }
    }
}
