/*
 * Converts strings to and from Base64 with the DEFAULT flag, using the platform default charset
 * for the bytes, so encoded output can contain line breaks.
 */
package app.pow;

import android.util.Base64;

public class Base64Util {

    public static String decodeBase64(String base64) {
        byte[] data = Base64.decode(base64, Base64.DEFAULT);
        String text = new String(data);
        return text;
    }

    public static String encodeBase64(String rawData) {
        byte[] data = rawData.getBytes();
        String base64 = Base64.encodeToString(data, Base64.DEFAULT);
        return  base64;
    }
}
