/*
 * Scrambles a 64-bit value with a 16-round Feistel-style network keyed by a 32-bit int, and
 * decrypt runs the same rounds backwards. It also XOR-decodes its own log strings against a
 * character table that is built the first time one is decoded. encode and decrypt share mixRound,
 * which XORs a half with the key rotated left by the round number. encode also logs its elapsed
 * milliseconds using the three strings that initStrings fills when the class loads.
 */
package app.pow;

import android.os.SystemClock;

public class BlockCipher {
    public static int MAGIC_THREE = 3244;
    public static int MAGIC_FOUR = 6817;

    public static String logTag;

    public static String logPrefix;

    public static String logSuffix;

    // Lazily built table used by decodeString
    public static char[] keyTable;

    static {
        BlockCipher.initStrings(false);
    }

    /**
     * With reinit true, the false call runs first, so the three fields are assigned twice;
     * decodeString is deterministic, so the end values match a single pass.
     */
    public static void initStrings(boolean reinit) {
        if (reinit) {
            BlockCipher.initStrings(false);
        }
        BlockCipher.logTag = BlockCipher.decodeString("");
        BlockCipher.logSuffix = BlockCipher.decodeString("");
        BlockCipher.logPrefix = BlockCipher.decodeString("");
    }

    // Inverse of encode: the 16 Feistel rounds run in reverse order
    public static long decrypt(long data, int key) {
        long mask = 0xFFFFFFFFL;
        // The int casts keep only the low 32 bits, so the arithmetic shift used for the high half
        // cannot leak sign bits into either half.
        int low = ((int) data);
        int high = ((int) (data >> 32));
        int round = 15;
        while (round >= 0) {
            int previous = low;
            low = high;
            // Undoes one encode round. encode maps (L, H) to (H ^ L ^ rot(key, r), L), so this
            // swaps the halves back and XORs with the same rotated key.
            high = previous ^ BlockCipher.mixRound(high, key, round);
            --round;
        }

        // The mask stops a negative low half from sign-extending over the high half when the two
        // are joined.
        return mask & (((long) low)) | ((long) high) << 32;
    }

    public static int mixRound(int data, int key, int shift) {
        // Rotates key left by shift bits. At shift 0, Java masks the 32-bit shift count to 0, so
        // the result is data ^ key.
        return data ^ (key >>> 32 - shift | key << shift);
    }

    // 16-round Feistel network over the two 32-bit halves; logs the time taken
    public static long encode(long data, int key) {
        long startTime = SystemClock.uptimeMillis();
        long mask = 0xFFFFFFFFL;
        int low = ((int) data);
        int high = ((int) (data >> 32));
        int round = 0;
        while (round < 16) {
            int next = high ^ BlockCipher.mixRound(low, key, round);
            ++round;
            high = low;
            low = next;
        }

        long endTime = SystemClock.uptimeMillis();
        StringBuilder message = new StringBuilder();
        message.append(BlockCipher.logPrefix);
        message.append(endTime - startTime);
        message.append(BlockCipher.logSuffix);
        Logger2.i(BlockCipher.logTag, message.toString());
        return mask & ((long) low) | ((long) high) << 32;
    }

    public static String decodeString(String str0) {
        if (BlockCipher.keyTable == null) {
            // Each entry comes from a recurrence on the previous one and always lies in 0..62.
            // Inputs longer than 0x7FFF chars would index past the end of the table.
            BlockCipher.keyTable = new char[0x7FFF];
            int i = 3;
            for (int index = 0; index < 0x7FFF; ++index) {
                i = ((index ^ i) + i + 111) % 63;
                BlockCipher.keyTable[index] = ((char) i);
            }
        }

        char[] result = new char[str0.length()];
        char[] source = str0.toCharArray();
        int position = 0;
        while (position < str0.length()) {
            result[position] += ((char) (source[position] ^ BlockCipher.keyTable[position]));
            ++position;
        }

        return new String(result);
    }

    public static void testCase(long encodeInput, long decryptInput) {
        BlockCipher.encode(encodeInput, 32765);
        BlockCipher.decrypt(decryptInput, 32765);
    }

    public static void testSuite() {
        BlockCipher.testCase(9501809566656L, 6751489845797350245L);
        BlockCipher.testCase(696864209423668183L, 873034680218745692L);
    }
}
