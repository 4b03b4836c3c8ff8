/*
 * Wraps an ID type enum whose constants carry integer codes. A lookup from code to constant is
 * built once when the enum class loads, and a new instance starts as UNKNOWN.
 */
package com.brirerex.barista.sdk.models;

import com.brirerex.ble2.Tracer;

import java.util.HashMap;
import java.util.Map;

public class CCMIDType
{
    public enum CMIDTypeEnum
    {
        UNKNOWN(255),
        NONE(0),
        TEMPORARY(1),
        FINAL(2),
        UNDEFINED(3);

        private int m_value;

        CMIDTypeEnum(int value)
        {
            m_value = value;
        }

        public int getValue()
        {
            return m_value;
        }

        /**
         * Filled by the static block below from values(); the codes are distinct, so each maps to
         * one constant.
         */
        private static final Map<Integer, CMIDTypeEnum> MAP_BY_VALUE = new HashMap<Integer, CMIDTypeEnum>();

        static
        {
            for (CMIDTypeEnum cmidte: CMIDTypeEnum.values())
            {
                MAP_BY_VALUE.put(cmidte.getValue(), cmidte);
            }
        }

        /**
         * Looks up a raw code: valueOf(2) gives FINAL and valueOf(255) gives UNKNOWN, while a code
         * with no constant, such as 7, gives null from the map.
         */
        public static CMIDTypeEnum valueOf(int value)
        {
            CMIDTypeEnum result;
            try
            {
                result = MAP_BY_VALUE.get(value);
            }
            catch (ClassCastException exc)
            {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "exception " + exc.getMessage());
                result = CMIDTypeEnum.UNKNOWN;
            }

            return result;
        }
    }

    public CMIDTypeEnum cMIDType;

    public CCMIDType(){
        cMIDType = CMIDTypeEnum.UNKNOWN;
    }

    @Override
    public String toString() {
        String str = "";
        str += "cMIDType = " + cMIDType + " ,";

        str = str.substring(0, str.length()-2);
        return str;
    }
}
