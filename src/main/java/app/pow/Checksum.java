/*
 * Gives a checksum of text as a long holding an unsigned 32-bit value, from 0 to 4294967295.
 */
package app.pow;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

/** CRC-32 of a string's UTF-8 bytes. */
public class Checksum {
    public static long crc32(String text) {
        CRC32 crc = new CRC32();
        crc.update(text.getBytes(StandardCharsets.UTF_8));
        return crc.getValue();
    }
}
