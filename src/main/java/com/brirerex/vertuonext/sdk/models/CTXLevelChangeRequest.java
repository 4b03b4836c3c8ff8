/*
 * Carries one TX level change request as an enum. STANDARD_POWER is code 0, REDUCE_POWER is code
 * 1, and UNKNOWN, the default, is code 255.
 */
package com.brirerex.vertuonext.sdk.models;

import com.brirerex.ble2.Tracer;

import java.util.HashMap;
import java.util.Map;

public class CTXLevelChangeRequest {
    public TXLevelChangeReqEnum tXLevelChangeReq;

    public CTXLevelChangeRequest() {
        tXLevelChangeReq = TXLevelChangeReqEnum.UNKNOWN;
    }

    /**
     * The UNKNOWN default is replaced straight away by the argument.
     */
    public CTXLevelChangeRequest(TXLevelChangeReqEnum txLevelChangeDeq) {
        tXLevelChangeReq = TXLevelChangeReqEnum.UNKNOWN;

        tXLevelChangeReq = txLevelChangeDeq;
    }

    @Override
    public String toString() {
        String result;

        result = "tXLevelChangeReq = " + tXLevelChangeReq + " ,";
        return result.substring(0, result.length() - 2);
    }

    public enum TXLevelChangeReqEnum {
        UNKNOWN(255),
        STANDARD_POWER(0),
        REDUCE_POWER(1);

        private int m_value;
        TXLevelChangeReqEnum(int value) { m_value = value; }
        public int getValue() { return m_value; }
        /**
         * Built once when the enum class initialises and keyed by getValue, so each valueOf call
         * is a single hash lookup.
         */
        private static final Map<Integer, TXLevelChangeReqEnum> MAP_BY_VALUE = new HashMap<>();
        static {
            for (TXLevelChangeReqEnum txlcre : TXLevelChangeReqEnum.values()) {
                MAP_BY_VALUE.put(txlcre.getValue(), txlcre);
            }
        }
        /**
         * Maps a raw code back to its constant. For example, 1 gives REDUCE_POWER and 0 gives
         * STANDARD_POWER.
         */
        public static TXLevelChangeReqEnum valueOf(int value) {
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
