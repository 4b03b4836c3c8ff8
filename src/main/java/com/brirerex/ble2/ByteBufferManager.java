/*
 * Static helpers that work at offsets of an array owned by the caller: single bytes (signed or
 * unsigned), two-byte integers, single bits of an int, and zero-terminated UTF-8 text. Nothing
 * checks bounds first, so an offset outside the array throws from the array access or the copy.
 */
package com.brirerex.ble2;

import java.nio.charset.StandardCharsets;

/**
 * Reads and writes the fields of characteristic values in place. Two-byte fields come in both
 * orders: LSB (little endian, low byte first) and MSB (big endian, high byte first).
 */
public class ByteBufferManager {

    public static short getByteUnsigned(byte[] bytes, int offset) {
        // Masking turns the signed byte into 0..255, e.g. a stored 0xFF reads as 255 rather than
        // -1.
        return (short) (bytes[offset] & 0xFF);
    }

    public static void setByteUnsigned(byte[] bytes, int offset, short value) {
        // Only the low eight bits are kept, e.g. 300 is stored as 44.
        bytes[offset] = (byte) (value & 0xFF);
    }

    public static byte getByteSigned(byte[] bytes, int offset) {
        return bytes[offset];
    }

    public static void setByteSigned(byte[] bytes, int offset, byte value) {
        bytes[offset] = value;
    }

    public static int get2BytesUnsignedLSB(byte[] bytes, int offset) {
        // For the bytes 0x34, 0x12 at offset this gives 0x1234 (4660), while the MSB reader below
        // gives 0x3412 for the same bytes.
        return (bytes[offset] & 0xFF) | ((bytes[offset + 1] & 0xFF) << 8);
    }

    public static int get2BytesUnsignedMSB(byte[] bytes, int offset) {
        return ((bytes[offset] & 0xFF) << 8) | (bytes[offset + 1] & 0xFF);
    }

    public static void set2BytesUnsignedLSB(byte[] bytes, int offset, int value) {
        bytes[offset] = (byte) (value & 0xFF);
        // Bits above the sixteenth are dropped, e.g. 0x12345 stores 0x45 and then 0x23.
        bytes[offset + 1] = (byte) ((value >> 8) & 0xFF);
    }

    /** Bit 0 is the least significant bit. */
    public static boolean getBitValue(int value, int bit) {
        return ((value >> bit) & 1) == 1;
    }

    /** The text up to the first zero byte (or the whole array), UTF-8. */
    public static String getByteValueString(byte[] bytes) {
        int len = 0;
        while (len < bytes.length && bytes[len] != 0) len++;
        return new String(bytes, 0, len, StandardCharsets.UTF_8);
    }

    /** Copies the text's UTF-8 bytes from offset, as many as fit; the rest stays as it was. */
    public static void setByteValueString(byte[] bytes, int offset, String value) {
        byte[] text = value.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(text, 0, bytes, offset, Math.min(text.length, bytes.length - offset));
    }
}
