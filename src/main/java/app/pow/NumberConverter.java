/*
 * Two independent digests of text, used as numbers or hex strings.
 */
package app.pow;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Number digests of strings: the sum of its characters, and its SHA-256 in hex. */
public class NumberConverter {
    public static int stringToInt(String text) {
        int sum = 0;
        // Null gives 0. The sum of char codes ignores order and wraps past Integer.MAX_VALUE, so
        // "ab" and "ba" both give 195.
        if (text == null) return 0;
        for (int i = 0; i < text.length(); i++) sum += text.charAt(i);
        return sum;
    }

    /**
     * Returns an empty string if the platform lacks SHA-256. A null text throws from getBytes.
     */
    public static String hashStringSHA256(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return SignatureHelper.toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            CrashReporter.logException(e);
            return "";
        }
    }
}
