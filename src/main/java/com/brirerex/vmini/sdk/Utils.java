/*
 * Converts between byte arrays and their text forms (hex strings, dotted IPv4, colon-separated
 * MAC), packs primitives into big-endian byte arrays, and splits a hex DER-encoded signature into
 * two fixed-width values. Every method is static and keeps no state, so the shared instance and
 * its getter carry nothing extra.
 */
package com.brirerex.vmini.sdk;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.regex.Pattern;

public class Utils {

    public static final Utils instance = new Utils();

    /**
     * Each byte becomes two upper-case hex digits with no separator; Formatter treats a negative
     * byte as unsigned, so {0x0A, -1} gives "0AFF".
     */
    public static String convertByteToHexa(byte b[]) {

        StringBuilder ret = new StringBuilder();

        for (byte data : b) {
            ret.append(String.format("%02X", data));
        }

        return ret.toString();
    }

    /**
     * Each byte is masked to 0..255 and followed by a dot, then the trailing dot is cut, so {1,
     * -1} gives "1.255"; an empty array leaves an empty string, and cutting one character from it
     * throws StringIndexOutOfBoundsException.
     */
    public static String convertIPArrayToString(byte[] hostBytes) {
        StringBuilder ret = new StringBuilder();

        for (byte data : hostBytes) {
            ret.append(String.format("%d.", 0xFF & data));
        }

        //Remove last character which is too much
        String result = ret.toString();
        result = result.substring(0, result.length() - 1);

        return result;
    }

    /**
     * ByteBuffer writes big-endian, so 0x01020304 yields {1, 2, 3, 4}; the long and short variants
     * below do the same in 8 and 2 bytes.
     */
    public static byte[] convertIntToBytes(int aINTValue) {
        ByteBuffer bb = ByteBuffer.allocate(Integer.SIZE/8);
        bb.putInt(aINTValue);
        return bb.array();
    }

    public static byte[] convertLongToBytes(long aLongValue) {
        ByteBuffer bb = ByteBuffer.allocate(Long.SIZE/8);
        bb.putLong(aLongValue);
        return bb.array();
    }

    public static byte[] convertShortToBytes(short aSHORTValue) {
        ByteBuffer bb = ByteBuffer.allocate(Short.SIZE/8);
        bb.putShort(aSHORTValue);
        return bb.array();
    }

    /**
     * A null separator counts as empty, and the separator goes only between bytes, so {0x0A, 0xFF}
     * with ":" gives "0A:FF".
     */
    public static String getArrayAsString(byte[] aArrayToConvert, String aSeparator, boolean aUpperCase) {

        if (aSeparator == null) {
            aSeparator = "";
        }

        StringBuilder ret = new StringBuilder();

        for (int i=0; i<aArrayToConvert.length; i++) {
            int aByteVal = aArrayToConvert[i] & 0xFF;
            ret.append(String.format("%02X", aByteVal));
            // appending because it's not last value
            if (i != aArrayToConvert.length-1) {
                ret.append(aSeparator);
            }
        }

        if (aUpperCase) {
            return ret.toString().toUpperCase();
        } else {
            return ret.toString();
        }
    }

    public static Utils getInstance() {
        return instance;
    }

    /**
     * With a separator, each token is parsed as hex and cast to a byte, so "0A:FF" gives {10, -1},
     * a token such as "100" keeps only its low byte (0), and a non-hex token throws
     * NumberFormatException.
     */
    public static byte[] getStringAsArray(String aStringToConvert, String aSeparator) throws IllegalArgumentException{
        if(aStringToConvert == null || aStringToConvert.isEmpty()) {
            return new byte[0];
        }
        byte[] tempResult;

        if(aSeparator != null && !aSeparator.isEmpty()) {
            String [] aSeparatedArray = aStringToConvert.split(Pattern.quote(aSeparator));
            tempResult = new byte[aSeparatedArray.length];
            for (int i = 0; i < aSeparatedArray.length; i++) {
                tempResult[i] = (byte) Integer.parseInt(aSeparatedArray[i], 16);
            }
        } else {
            //Separator null or empty
            int len = aStringToConvert.length();
            // Without a separator the text is read two characters per byte, so "0AFF" gives {10,
            // -1}, and an odd length cannot be split into pairs.
            if (len % 2 != 0) {
                //The string can't be parsed
                throw new IllegalArgumentException("Hex string has an odd length and no separator was provided.");
            }
            tempResult = new byte[len / 2];
            for (int i = 0; i < len / 2; i++) {
                tempResult[i] = (byte) Integer.parseInt(aStringToConvert.substring(2 * i, 2 * i + 2), 16);
            }
        }
        return  tempResult;
    }

    /** Extracts X and Y (32 bytes each) from a hex DER signature (30 len 02 xLen x 02 yLen y), skipping leading padding bytes */
    public static String getXYfromAsn1Signature(String aSignature) {
        // Indices count hex characters: "30", the one-byte sequence length and "02" take six, so
        // the X length byte sits at 6..7.
        int xsizeIdx = 6;
        // Extra hex characters beyond 32 bytes: length 32 gives 0 and X is substring(8,72); 33 (a
        // leading 00) gives 2 and substring(10,74) skips the 00; 31 gives -2, max(..,0) keeps the
        // start at 8, and the 62 characters from substring(8,70) are padded to 64.
        int xpadding = (Integer.parseInt(aSignature.substring(xsizeIdx, xsizeIdx+2),16) - 32) * 2;
        // X is followed by "02", so the Y length byte starts at 74 plus X's padding.
        int ysizeIdx = xpadding + 74;
        // Y is shifted by its own padding the same way: with both lengths 32, ysizeIdx is 74 and Y
        // is substring(76,140); a 33-byte Y moves both ends by 2, and a 31-byte Y keeps its start
        // at ysizeIdx+2 and ends 2 earlier.
        int yOffsetIdx = ysizeIdx + (Integer.parseInt(aSignature.substring(ysizeIdx, xpadding+76),16) - 32) * 2;

        // X and Y are each 64 hex chars (32 bytes), joined as "X:Y".
        // Values shorter than 32 bytes are left-padded with zeros.
        return padHex64(aSignature.substring(Math.max(xpadding, 0)+8, xpadding+72)) + ":"
                + padHex64(aSignature.substring(Math.max(yOffsetIdx, ysizeIdx)+2, yOffsetIdx+66));
    }

    /**
     * Left-pads with '0' up to 64 characters, so "AB" becomes 62 zeros then "AB"; a string of 64
     * or more characters is returned unchanged.
     */
    private static String padHex64(String hex) {
        StringBuilder sb = new StringBuilder();
        for (int i = hex.length(); i < 64; i++) {
            sb.append('0');
        }
        return sb.append(hex).toString();
    }

    /**
     * Null or empty input yields four zero bytes; each dot-separated part is parsed as decimal and
     * cast, so "1.2.3" gives {1, 2, 3, 0}, 256 wraps to 0, and a fifth part throws
     * ArrayIndexOutOfBoundsException.
     */
    public static byte[] parseIPString(String aIPString) {
        byte[] tempResult = new byte[]{0,0,0,0};

        if(aIPString != null && !aIPString.isEmpty()) {
            String [] aSeparatedArray = aIPString.split("\\.");
            for (int i = 0; i < aSeparatedArray.length; i++) {
                tempResult[i] = (byte) Integer.parseInt(aSeparatedArray[i], 10);
            }
        }
        return  tempResult;
    }

    /**
     * Parts split on ':' are parsed as hex into six bytes; missing parts stay 0, a seventh part
     * throws ArrayIndexOutOfBoundsException, and null input throws NullPointerException at split.
     */
    public static byte[] parseMACString(String aMACString) {
        String[] temp = aMACString.split(":");
        byte[] result = new byte[]{0,0,0,0,0,0};
        for (int i = 0; i < temp.length; i++) {
            int tt = Integer.parseInt(temp[i],16);
            result[i] = (byte) tt;
        }
        return  result;
    }

    /** extracts sub array and return a copy, end offset is included */
    public static byte[] subArray(byte[] array, int beg, int end) {
        // end is inclusive, so +1 turns it into copyOfRange's exclusive bound: subArray(a, 2, 4)
        // copies a[2], a[3] and a[4].
        return Arrays.copyOfRange(array, beg, end + 1);
    }

}
