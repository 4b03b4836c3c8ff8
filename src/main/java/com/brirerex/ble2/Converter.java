/*
 * Formats bytes as space-separated uppercase hex for log lines.
 */
package com.brirerex.ble2;

/**
 * Byte array formatting for traces.
 */
public class Converter {

    /** Hex dump of the bytes, e.g. {0x01, 0xAB} gives "01 AB". */
    public static String bytesToByteString(byte[] bytes) {
        // A null array gives an empty string, the same as an empty array.
        if (bytes == null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) sb.append(' ');
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }
}
