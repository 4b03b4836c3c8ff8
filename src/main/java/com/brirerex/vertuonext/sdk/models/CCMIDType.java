/*
 * Carries one CMID type code as an enum that stays UNKNOWN until a caller sets it. The nested enum
 * turns a constant into its raw code through getValue, and a raw code back into a constant through
 * valueOf.
 */
package com.brirerex.vertuonext.sdk.models;

import com.brirerex.ble2.Tracer;

import java.util.HashMap;
import java.util.Map;

public class CCMIDType {
    public CMIDTypeEnum cMIDType;

    public CCMIDType() {
        cMIDType = CMIDTypeEnum.UNKNOWN;
    }

    @Override
    public String toString() {
        String result;

        result = "cMIDType = " + cMIDType + " ,";
        // Cuts the last two characters, the " ," added above, so a default instance prints as
        // "cMIDType = UNKNOWN".
        return result.substring(0, result.length() - 2);
    }

    public enum CMIDTypeEnum {
        UNKNOWN(255),
        NONE(0),
        TEMPORARY(1),
        FINAL(2),
        UNDEFINED(3);

        private int m_value;
        CMIDTypeEnum(int value) { m_value = value; }
        public int getValue() { return m_value; }
        /**
         * Filled once by the static block from values() and keyed by each constant's code, so code
         * 2 finds FINAL.
         */
        private static final Map<Integer, CMIDTypeEnum> MAP_BY_VALUE = new HashMap<>();
        static {
            for (CMIDTypeEnum cmidte : CMIDTypeEnum.values()) {
                MAP_BY_VALUE.put(cmidte.getValue(), cmidte);
            }
        }
        /**
         * Looks the raw code up in the map. For example, 1 gives TEMPORARY and 255 gives UNKNOWN.
         */
        public static CMIDTypeEnum valueOf(int value) {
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
