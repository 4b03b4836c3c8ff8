/*
 * Carries the details of one error: which error was selected, an int error code, a category, and a
 * raw data buffer that defaults to 16 bytes. The selection index and the category are nested
 * enums, each with a lookup map from raw codes, and both start at UNKNOWN, code 255. toString
 * prints the selection, the code and the data.
 */
package com.brirerex.vertuonext.sdk.models;

import com.brirerex.ble2.Tracer;

import java.util.HashMap;
import java.util.Map;

public class ErrorInformation {
    public ErrorSelectionIndexEnum errorSelectionIndex;
    public int errorCode;
    public ErrorInformationEnum category;
    public byte[] errorData;

  public ErrorInformation() {
      errorSelectionIndex = ErrorSelectionIndexEnum.UNKNOWN;
      errorCode = 0;
      category = ErrorInformationEnum.UNKNOWN;
      errorData = new byte[16];
  }

    @Override
    public String toString() {
        String result;

        result = "errorSelectionIndex = " + errorSelectionIndex + " ,";
        result += "errorCode = " + errorCode + " ,";
        result += "errorData = " + errorData + " ,";
        // Cuts the final " ," after errorData.
        return result.substring(0, result.length() - 2);
    }

    /**
     * Uses the same codes as CErrorSelection.ErrorSelectionIndexEnum (0, 1, 254 and 255) but is a
     * different type. Values therefore convert between the two through getValue and valueOf, not a
     * cast.
     */
    public enum ErrorSelectionIndexEnum {
        UNKNOWN(255),
        CURRENT_ACTIVE_ERROR(0),
        ERROR_PRESENT_IN_LIST(1),
        INVALID_DATA(254);

        private int m_value;
        ErrorSelectionIndexEnum(int value) { m_value = value;}
        public int getValue() { return m_value; }
        private static final Map<Integer, ErrorSelectionIndexEnum> MAP_BY_VALUE = new HashMap<>();
        static {
            for (ErrorSelectionIndexEnum esie : ErrorSelectionIndexEnum.values()) {
                MAP_BY_VALUE.put(esie.getValue(), esie);
            }
        }
        /**
         * Looks up the raw code; for example, 0 gives CURRENT_ACTIVE_ERROR and 1 gives
         * ERROR_PRESENT_IN_LIST.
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

    /**
     * Category codes run from NONE at 0 to OTHER at 6, with each category in between taking the
     * next number. UNKNOWN stands apart at 255.
     */
    public enum ErrorInformationEnum {
        UNKNOWN(255),
        NONE(0),
        POWER_LINE(1),
        MMI(2),
        MAIN_SYSTEM(3),
        SENSOR(4),
        ACTUATOR(5),
        OTHER(6);

        private int m_value;
        ErrorInformationEnum(int value) { m_value = value; }
        public int getValue() { return m_value; }
        private static final Map<Integer, ErrorInformationEnum> MAP_BY_VALUE = new HashMap<>();
        static {
            for (ErrorInformationEnum eie : ErrorInformationEnum.values()) {
                MAP_BY_VALUE.put(eie.getValue(), eie);
            }
        }
        /**
         * Maps a raw category code to its constant. For example, 4 gives SENSOR and 5 gives
         * ACTUATOR.
         */
        public static ErrorInformationEnum valueOf(int value) {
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
