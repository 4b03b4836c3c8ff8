/*
 * Wraps an error selection index as an enum with integer codes and a code-to-constant map filled
 * once when the enum loads. The no-argument constructor starts at UNKNOWN; the other takes a
 * chosen constant.
 */
package com.brirerex.barista.sdk.models;

import com.brirerex.ble2.Tracer;

import java.util.HashMap;
import java.util.Map;

public class CErrorSelection {
    public enum ErrorSelectionIndexEnum
    {
        UNKNOWN(255),
        CURRENT_ACTIVE_ERROR(0),
        ERROR_PRESENT_IN_LIST(1),
        INVALID_DATA(254);

        private int m_value;

        ErrorSelectionIndexEnum(int value)
        {
            m_value = value;
        }

        public int getValue()
        {
            return m_value;
        }

        private static final Map<Integer, ErrorSelectionIndexEnum> MAP_BY_VALUE = new HashMap<Integer, ErrorSelectionIndexEnum>();

        static
        {
            for (ErrorSelectionIndexEnum esie: ErrorSelectionIndexEnum.values())
            {
                MAP_BY_VALUE.put(esie.getValue(), esie);
            }
        }

        /**
         * Maps a raw code to its constant: 0 gives CURRENT_ACTIVE_ERROR, 254 gives INVALID_DATA
         * and 255 gives UNKNOWN, while a code with no constant, such as 2, gives null.
         */
        public static ErrorSelectionIndexEnum valueOf(int value)
        {
            ErrorSelectionIndexEnum result;
            try
            {
                result = MAP_BY_VALUE.get(value);
            }
            catch (ClassCastException exc)
            {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "exception " + exc.getMessage());
                result = ErrorSelectionIndexEnum.UNKNOWN;
            }

            return result;
        }
    }

    public ErrorSelectionIndexEnum errorSelectionIndex;

    public CErrorSelection(){
        errorSelectionIndex = ErrorSelectionIndexEnum.UNKNOWN;
    }

    public CErrorSelection(ErrorSelectionIndexEnum errorSelectionIndex){
        this.errorSelectionIndex = errorSelectionIndex;
    }

    @Override
    public String toString() {
        String str = "";
        str += "errorSelectionIndex = " + errorSelectionIndex + " ,";

        // Each field is appended with a trailing " ," and the last two characters are cut, leaving
        // "errorSelectionIndex = " followed by the constant's name.
        str = str.substring(0, str.length()-2);
        return str;
    }
}
