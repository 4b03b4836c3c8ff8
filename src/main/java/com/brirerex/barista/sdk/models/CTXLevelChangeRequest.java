/*
 * Wraps a transmit level change request as an enum whose constants carry integer codes, with a map
 * from code to constant filled once when the enum class loads. CharacTXLevelChangeRequest writes
 * the chosen constant's code as one byte. The no-argument constructor starts at UNKNOWN, whose
 * code 255 is written as 0xFF.
 */
package com.brirerex.barista.sdk.models;

import com.brirerex.ble2.Tracer;

import java.util.HashMap;
import java.util.Map;

public class CTXLevelChangeRequest {
    public enum TXLevelChangeReqEnum
    {
        UNKNOWN(255),
        STANDARD_POWER(0),
        REDUCE_POWER(1);

        private int m_value;

        TXLevelChangeReqEnum(int value)
        {
            m_value = value;
        }

        public int getValue()
        {
            return m_value;
        }

        private static final Map<Integer, CTXLevelChangeRequest.TXLevelChangeReqEnum> MAP_BY_VALUE = new HashMap<Integer, CTXLevelChangeRequest.TXLevelChangeReqEnum>();

        static
        {
            for (CTXLevelChangeRequest.TXLevelChangeReqEnum cmidte: CTXLevelChangeRequest.TXLevelChangeReqEnum.values())
            {
                MAP_BY_VALUE.put(cmidte.getValue(), cmidte);
            }
        }

        /**
         * Looks up a raw code: 0 gives STANDARD_POWER, 1 gives REDUCE_POWER and 255 gives UNKNOWN,
         * while a code with no constant, such as 2, gives null from the map.
         */
        public static CTXLevelChangeRequest.TXLevelChangeReqEnum valueOf(int value)
        {
            CTXLevelChangeRequest.TXLevelChangeReqEnum result;
            try
            {
                result = MAP_BY_VALUE.get(value);
            }
            catch (ClassCastException exc)
            {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "exception " + exc.getMessage());
                result = CTXLevelChangeRequest.TXLevelChangeReqEnum.UNKNOWN;
            }

            return result;
        }
    }

    public TXLevelChangeReqEnum tXLevelChangeReq;

    public CTXLevelChangeRequest(){
        tXLevelChangeReq = TXLevelChangeReqEnum.UNKNOWN;
    }

    public CTXLevelChangeRequest(TXLevelChangeReqEnum tXLevelChangeReq){
        this.tXLevelChangeReq = tXLevelChangeReq;
    }

    @Override
    public String toString() {
        String str = "";
        str += "tXLevelChangeReq = " + tXLevelChangeReq + " ,";

        str = str.substring(0, str.length()-2);
        return str;
    }
}
