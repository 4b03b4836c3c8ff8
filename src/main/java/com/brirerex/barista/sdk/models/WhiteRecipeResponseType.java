/*
 * Maps integer response codes to enum constants through a static table filled once from values(),
 * so valueOf(int) turns a received code into a constant and falls back to UNKNOWN.
 */
package com.brirerex.barista.sdk.models;

import com.brirerex.ble2.Tracer;

import java.util.HashMap;
import java.util.Map;

public enum  WhiteRecipeResponseType {
    UNKNOWN(0xFF),
    SUCCESS(0x20),
    FAILED(0x21),
    INVALID_STATE(0x22),
    OUT_OF_RANGE(0x23),
    WRONG_CRC(0x24),
    FORMAT_ERROR(0x25),
    NOT_SUPPORTED(0x26),
    MEMORY_FULL(0x27);

    private static final Map<Integer, WhiteRecipeResponseType> MAP_BY_VALUE = new HashMap<>();

    static {
        for (WhiteRecipeResponseType e : values()) {
            MAP_BY_VALUE.put(e.getValue(), e);
        }
    }

    private int m_value;


    /**
     * Returns UNKNOWN for codes not in the map.
     */
    public static WhiteRecipeResponseType valueOf(int value) {

        WhiteRecipeResponseType result = WhiteRecipeResponseType.UNKNOWN;
        try {
            // The int is boxed to an Integer key; a code absent from the table, such as 0x28,
            // returns null here and is replaced by UNKNOWN below.
            result = MAP_BY_VALUE.get(value);
            if (result == null) {
                result = WhiteRecipeResponseType.UNKNOWN;
            }
        } catch (ClassCastException e) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "exception " + e.getMessage());
        }
        return result;
    }

    WhiteRecipeResponseType(int value) {
        this.m_value = value;
    }

    public int getValue() {
        return this.m_value;
    }

}
