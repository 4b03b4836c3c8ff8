package com.brirerex.barista.sdk;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;

public class Utils {

    /********************
     * Singleton access
     ********************/
    public static final Utils instance = new Utils();
    public static Utils getInstance() {
        return instance;
    }


    /********************************************************************************
     * Convert Array to String
     ********************************************************************************/
    public static String getArrayAsString(byte[] array, String delimiter, boolean toupper) {
        if (delimiter == null)
            delimiter = "";
        StringBuilder arrayAsString = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            arrayAsString.append(String.format("%02X", array[i] & 0xFF));
            if (i != array.length - 1) {
                arrayAsString.append(delimiter);
            }
        }
        if (toupper) return arrayAsString.toString().toUpperCase();
        return arrayAsString.toString();
    }


    /**************************************************************************************
     * Version number must be provided and displayed like a floating number. Format is "X.yz"
     *
     * Example: Let's say that version is 995, then display should be "9.95"
     */
    public static String getVersionV2(int version) {
        StringBuilder sb = new StringBuilder();
        sb.append(version / 100);
        sb.append(".");
        sb.append(String.format("%02d", version % 100));
        return sb.toString();
    }


    /*************************************************************************************
     * For V3 the version is displayed as X.y.z
     *
     * Example: Let's say that version is 405 (195h), then display should be "0.4.5".
     */
    public static String getVersionV3(int version) {
        StringBuilder sb = new StringBuilder();
        int major = version / 10000;
        sb.append(major);
        sb.append(".");
        version %= 10000;
        int minor = version / 100;
        sb.append(minor);
        sb.append(".");
        version %= 100;
        sb.append(version);
        return sb.toString();
    }


    /*******************************************************************************
     * Not so complicated to create a IPv4 address from a string
     *******************************************************************************/
    public static byte[] parseIPString(String ip) {
        String[] tokens = ip.split("\\.");
        byte[] data = new byte[4];
        data[0] = 0x00;
        data[1] = 0x00;
        data[2] = 0x00;
        data[3] = 0x00;
        for (int i = 0; i < tokens.length; i++)
            data[i] = (byte)Integer.parseInt(tokens[i], 10);
        return data;
    }

    /*******************************************************************************
     * Not so complicated to create a MAC adress from a string
     *******************************************************************************/
    public static byte[] parseMACString(String macStr) {
        String[] tokens = macStr.split(":");
        byte[] data = new byte[6];
        data[0] = 0x00;
        data[1] = 0x00;
        data[2] = 0x00;
        data[3] = 0x00;
        data[4] = 0x00;
        data[5] = 0x00;
        for (int i = 0; i < tokens.length; i++)
            data[i] = (byte)Integer.parseInt(tokens[i], 16);
        return data;
    }


    /****************************************************************************************
     *
     * Convert a bytes Array to UUID
     *
     ****************************************************************************************/
    public static UUID convertByteArrayToUUID(byte[] array) {
        // Needs at least 16 bytes; the first 8 are read big-endian as the high half.
        ByteBuffer bb = ByteBuffer.wrap(array);
        long high = bb.getLong();
        long low = bb.getLong();
        return new UUID(high, low);
    }


    /****************************************************************************************
     *
     * Convert a long to equivalent bytes array
     *
     ****************************************************************************************/
    public static byte[] convertLongToBytes(long i) {
        ByteBuffer bb = ByteBuffer.allocate(8);
        bb.putLong(i);
        return bb.array();
    }

    /****************************************************************************************
     *
     * Convert an int to equivalent bytes array
     *
     ****************************************************************************************/
    public static byte[] convertIntToBytes(int i) {
        ByteBuffer bb = ByteBuffer.allocate(4);
        bb.putInt(i);
        return bb.array();
    }

    /****************************************************************************************
     *
     * Convert a short to equivalent bytes array
     *
     ****************************************************************************************/
    public static byte[] convertShortToBytes(short i) {
        ByteBuffer bb = ByteBuffer.allocate(2);
        bb.putShort(i);
        return bb.array();
    }


    /****************************************************************************************
     *
     * Convert signature to x and y string
     *
     ****************************************************************************************/
    public static String getXYfromAsn1Signature(String signature) {
        // signature ASN1 format
        // - tag0                30
        // - length_0            xx
        // - tag1                02
        // - length_R            xx
        // - R                   xx...
        // - tag2                02
        // - length_S            xx
        // - S                   yy...
        // only the last 32 bytes of R and S are kept (leading padding skipped)

        int iStart = 6;
        int sizeLen1 = Integer.parseInt(signature.substring(iStart, iStart + 2), 16);
        // R longer than 32 bytes carries leading padding; 33 bytes gives padding1 = 2 characters
        // to skip.
        int padding1 = (sizeLen1 - 32) * 2;
        // Skips length_R (2), the 32 byte R (64) and tag 02 (2) to reach length_S.
        iStart += 68 + padding1;
        int sizeLen2 = Integer.parseInt(signature.substring(iStart, iStart + 2), 16);

        // The R value follows length_R and the S value follows length_S; each is brought to
        // 64 characters, keeping its last 32 bytes or left-filling it with zeros.
        return last32Bytes(signature.substring(8, 8 + sizeLen1 * 2)) + ":" + last32Bytes(signature.substring(iStart + 2, iStart + 2 + sizeLen2 * 2));
    }

    private static String last32Bytes(String hex) {
        StringBuilder sb = new StringBuilder();
        for (int i = hex.length(); i < 64; i++)
            sb.append('0');
        sb.append(hex);
        return sb.substring(sb.length() - 64);
    }


    /**
     * Extract a sub part of an array from start to stop (included)
     *
     * @param ref source array
     * @param start first index
     * @param stop last index (included)
     * @return extracted array
     */
    public static byte[] subArray(byte[] ref, int start, int stop) {
        return Arrays.copyOfRange(ref, start, stop + 1);
    }
}
