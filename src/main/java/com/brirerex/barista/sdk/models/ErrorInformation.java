/*
 * Holds one error record: a selection index saying whether it is the current active error or one
 * taken from the error list, a numeric code, a category and a 16-byte data buffer. The no-argument
 * constructor gives every field its UNKNOWN or zero default, and callers then assign the public
 * fields directly. Each nested enum maps its integer codes to constants through a map built once
 * from values(), so valueOf(int) can turn a code back into a constant.
 */
package com.brirerex.barista.sdk.models;

import com.brirerex.ble2.Tracer;

import java.util.HashMap;
import java.util.Map;

public class ErrorInformation
{   
    public ErrorSelectionIndexEnum      errorSelectionIndex;
    public int                          errorCode;
    public ErrorInformationEnum         category;
    public byte[]                       errorData;

    public ErrorInformation()
    {
        errorSelectionIndex = ErrorSelectionIndexEnum.UNKNOWN;
        errorCode = 0;
        category = ErrorInformationEnum.UNKNOWN;
        // Preallocated 16-byte buffer, all zeros until it is filled or replaced.
        errorData = new byte[16];
    }
    
    @Override
    public String toString()
    {
        // Only errorSelectionIndex, errorCode and errorData are listed; category is not part of
        // the text.
        String str = "";
        
        str += "errorSelectionIndex = " + this.errorSelectionIndex + " ,";
        str += "errorCode = " + this.errorCode + " ,";
        str += "errorData = " +  this.errorData + " ,";
        
        // Two characters are cut because every entry ends with the two-character separator " ,".
        str = str.substring(0, str.length()-2); // remove trailing separator
        return str;
    }
    
    public enum ErrorSelectionIndexEnum
    {
        /**
         * UNKNOWN and INVALID_DATA sit at 255 and 254, outside the 0–1 range of the real
         * selections.
         */
        UNKNOWN (255),
        CURRENT_ACTIVE_ERROR(0),
        ERROR_PRESENT_IN_LIST(1),
        INVALID_DATA (254);

        private int m_value;

        /**
         * Built once in the static block below; the constant values are all distinct, so no entry
         * overwrites another.
         */
        private static final Map<Integer, ErrorSelectionIndexEnum> MAP_BY_VALUE = new HashMap<>();
        static
        {
            for(ErrorSelectionIndexEnum e : values())
            {
                MAP_BY_VALUE.put(e.getValue(), e);
            }
        }

        /**
         * Looks the integer up in MAP_BY_VALUE, so 1 gives ERROR_PRESENT_IN_LIST and 255 gives
         * UNKNOWN; an integer with no constant, such as 7, gives null from the map rather than
         * UNKNOWN.
         */
        public static ErrorSelectionIndexEnum valueOf(int aValue)
        {
            try
            {
                ErrorSelectionIndexEnum retVal = MAP_BY_VALUE.get(aValue);

                return retVal;
            }
            catch (java.lang.ClassCastException e)
            {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "exception " + e.getMessage());
                return UNKNOWN;
            }
        }

        private ErrorSelectionIndexEnum(int aValue)
        {
            m_value = aValue;
        }

        public int getValue()
        {
            return m_value;
        }
    }
    
    public enum ErrorInformationEnum
    {
        UNKNOWN (255),
        NONE (0),
        POWERLINE (1),
        MMI (2),
        MAINSYSTEM (3),
        SENSOR (4),
        ACTUATOR (5),
        OTHER (6);

        private int m_value;

        private static final Map<Integer, ErrorInformationEnum> MAP_BY_VALUE = new HashMap<>();
        static
        {
            for(ErrorInformationEnum e : values())
            {
                MAP_BY_VALUE.put(e.getValue(), e);
            }
        }

        /**
         * Same lookup as ErrorSelectionIndexEnum.valueOf: 4 gives SENSOR, 255 gives UNKNOWN, and
         * any other unmapped code gives null.
         */
        public static ErrorInformationEnum valueOf(int aValue)
        {
            try
            {
                ErrorInformationEnum retVal = MAP_BY_VALUE.get(aValue);

                return retVal;
            }
            catch (java.lang.ClassCastException e)
            {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "exception " + e.getMessage());
                return UNKNOWN;
            }
        }

        private ErrorInformationEnum(int aValue)
        {
            m_value = aValue;
        }

        public int getValue()
        {
            return m_value;
        }
    }
}
