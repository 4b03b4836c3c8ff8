/*
 * Static helpers for byte-level encoding: big-endian byte arrays from primitives, hex and
 * dotted-decimal strings from byte arrays, fixed-length byte arrays parsed from MAC and IP text,
 * version strings from packed integers, and the two coordinates cut from a hex-encoded ASN.1
 * signature. Methods share no state.
 */
package com.brirerex.vertuonext.sdk;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class Utils {



    /**
     * The instance holds no fields and every method is static, so it serves only as a handle.
     */
    public static final Utils instance = new Utils();

    public static Utils getInstance() {
        return instance;
    }


    /**
     * ByteBuffer writes big-endian by default, so 0x1234 becomes {0x12, 0x34}; the int and long
     * versions follow the same order.
     */
    public static byte[] convertShortToBytes(short value) {
        ByteBuffer bb = ByteBuffer.allocate(Short.BYTES);
        bb.putShort(value);
        return bb.array();
    }


    public static byte[] convertIntToBytes(int value) {
        ByteBuffer bb = ByteBuffer.allocate(Integer.BYTES);
        bb.putInt(value);
        return bb.array();
    }


    public static byte[] convertLongToBytes(long value) {
        ByteBuffer bb = ByteBuffer.allocate(Long.BYTES);
        bb.putLong(value);
        return bb.array();
    }


    /**
     * Each byte becomes two uppercase hex digits with no separator; %X prints a negative Byte as
     * its unsigned value, so -1 gives "FF". An empty array gives "".
     */
    public static String convertByteToHexa(byte[] array) {
        StringBuilder sb = new StringBuilder();
        for(byte s :array) {
            sb.append(String.format("%02X", s));
        }

        return sb.toString();
    }

    /**
     * The result is always six bytes; fewer colon groups leave the rest zero, so "AA:BB" gives AA
     * BB 00 00 00 00. The cast wraps values above 0x7F to negative bytes.
     */
    public static byte[] parseMACString(String val) {
        String[] byteValues = val.split(":");
        byte[] byteValues2 = new byte[6];
        byteValues2[0]=0;
        byteValues2[1]=0;
        byteValues2[2]=0;
        byteValues2[3]=0;
        byteValues2[4]=0;
        byteValues2[5]=0;
        for (int i = 0; i < byteValues.length; i++) {
            byteValues2[i] = (byte) Integer.parseInt(byteValues[i], 16);
        }
        return byteValues2;
    }

    public static byte[] parseIPString(String val) {
        String[] byteValues = val.split("\\.");
        byte[] byteValues2 = new byte[4];
        byteValues2[0]=0;
        byteValues2[1]=0;
        byteValues2[2]=0;
        byteValues2[3]=0;

        for (int i = 0; i < byteValues.length; i++) {
            byteValues2[i] = (byte) Integer.parseInt(byteValues[i], 10);
        }
        return byteValues2;
    }

    public static String convertIPArrayToString(byte[] array) {
        StringBuilder sb = new StringBuilder();
        for(byte s :array) {
            // Masking with 0xff prints each byte as 0 to 255, so -64 prints as 192.
            sb.append(String.format("%d.", s&0xff));
        }
        String ipstring=sb.toString();
        // Drops the dot appended after the final byte.
        ipstring=ipstring.substring(0, ipstring.length() - 1);

        return ipstring;
    }


    /**
     * The separator goes only between bytes, and null is treated as empty: {0x0A, 0xFF} with ":"
     * gives "0A:FF".
     */
    public static String getArrayAsString(byte[] array, String separator, boolean uppercase) {
        if (separator == null) separator = "";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            builder.append(String.format("%02X", array[i] & 0xff));
            boolean isLast = i == array.length - 1;
            if (!isLast) {
                builder.append(separator);
            }
        }

        if (uppercase)
            return builder.toString().toUpperCase();
        else
            return builder.toString();
    }

    public static byte[] subArray(byte[] array, int start, int end){
        // The end index is inclusive, hence end + 1: subArray(a, 2, 4) returns a[2], a[3], a[4].
        return Arrays.copyOfRange(array, start, end + 1);
    }

    public static String getVersionV2(int versionInt){

        // 1205 gives "12.5"; minor is not zero-padded, so 1250 gives "12.50".
        int minor=versionInt%100;
        int major = versionInt/100;
        String strVersion=""+major+"."+minor;
        return strVersion;

    }


    public static String getVersionV3(int versionInt){
        // 10203 splits into major 1, subMinor 2, minor 3, giving "1.2.3".
        int minor = versionInt%100;
        int major = versionInt/10000;
        int subMinor=(versionInt%10000)/100;

        String strVersion=""+major+"."+subMinor+"."+minor;
        return strVersion;

    }

    // Each coordinate is taken as 32 bytes (64 hex chars), skipping any leading padding beyond 0x20 bytes
    public static String getXYfromAsn1Signature(String Asn1Signature){
        // In a DER signature laid out as sequence tag, sequence length, integer tag, then length,
        // the X length byte sits at hex offset 6.
        int indexX=6;

        int lenX=Integer.parseInt(Asn1Signature.substring(indexX,indexX+2),16);
        // A length of 0x21 bytes skips the first two hex characters, dropping a leading sign byte
        // so X keeps 32 bytes.
        int startX=indexX+2+Math.max(lenX-0x20,0)*2;
        // Skips X's value plus the two-character tag that precedes Y's length.
        int indexY=indexX+2+lenX*2+2;


        int lenY=Integer.parseInt(Asn1Signature.substring(indexY,indexY+2),16);
        int startY=indexY+2+Math.max(lenY-0x20,0)*2;

        // Values shorter than 64 hex characters are left-padded with zeros; the result joins X and
        // Y with a colon.
        String strX=String.format("%64s", Asn1Signature.substring(startX,indexY-2)).replace(' ','0');
        String strY=String.format("%64s", Asn1Signature.substring(startY,indexY+2+lenY*2)).replace(' ','0');

        String strXY = strX+":"+strY;
        return strXY;
    }
}
