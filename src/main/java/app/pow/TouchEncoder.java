/*
 * Compresses an array of float coefficients into a text record plus a checksum, and rebuilds
 * coefficients from such a record. encode runs two encodings and picks one. encodeDirect quantizes
 * the raw values between their min and max into 60 symbols starting at 'A'. encodeShrunk first
 * transforms and shrinks a copy, keeps the first coefficient aside, and quantizes the rest. The
 * shrunk result is chosen only when its symbol string is at least 20 characters shorter.
 * initStrings sets the format strings, separators and log labels when the class loads. decode
 * reads records in the shrunk layout.
 */
package app.pow;

import android.util.Pair;

import java.util.Locale;

public class TouchEncoder {
    /**
     * decode uses the same bin count and start code as the encoders, so changing either value
     * stops existing records from decoding correctly.
     */
    public static final int NUMBER_BINS_QUANTIZE = 60;
    public static final int START_CHAR_ASCII_QUANTIZE = 65; //ASCII of A
    public static int branchSeed = 7526;
    public static int loopSeed = 4975;
    public static String TAG;
    public static String errorBuffer;

    public static String emptyResultPrefix;
    public static String errorLogPrefix;
    public static String errorSeparator;
    public static String decodeLabelF;
    public static String decodeLabelI;
    public static String decodeLabelG;
    public static String valueSeparatorD;

    public static String fiveValueFormat;
    public static String fourValueFormat;

    static {
        initStrings(false);
    }
    /**
     * Uses a shrink threshold of 0.6.
     */
    public static Pair<String, Long> encode(float[] rawCoefs) {
        return encode(rawCoefs, 0.6f);
    }

    public static Pair<String, Long> encode(float[] rawCoefs, float threshold) {
        String finalStr = "";
        long finalCheckSum = 0;
        String errBuf = errorBuffer;
        try {
            // encodeShrunk gets the copy because it passes its array to Normalizer.transform and
            // shrinkCoef before reading it. The direct path therefore sees the untouched values.
            float[] rawCoefsCloned = new float[rawCoefs.length];
            System.arraycopy(rawCoefs, 0, rawCoefsCloned, 0, rawCoefs.length);

            Triple2<String, Integer, Long> result1 = encodeDirect(rawCoefs);
            int len1 = result1.second;

            Triple2<String, Integer, Long> result2 = encodeShrunk(rawCoefsCloned, threshold);
            int len2 = result2.second;

            // Example: if direct gives 120 symbols and shrunk gives 105, the difference is 15, so
            // direct is kept. If shrunk gives 95, the difference is 25, so shrunk wins. A longer
            // shrunk result always keeps direct.
            if (len1 - len2 < 20) {
                finalStr = result1.first;
                finalCheckSum = result1.third;
            } else {
                finalStr = result2.first;
                finalCheckSum = result2.third;
            }
        } catch (Exception e) {
            String message = e.getMessage();
            Log2.e(TAG, errorLogPrefix + message);
            errBuf = errBuf + errorSeparator + message;
        }

        // When encoding fails, callers get an error record with checksum 0 instead of an
        // exception.
        if (finalStr.isEmpty()) {
            Log2.e(TAG, errBuf);
            finalStr = emptyResultPrefix + errBuf;
            finalCheckSum = 0;
        }

        return new Pair<>(finalStr, finalCheckSum);
    }
    /**
     * Passing true runs the assignments twice, which leaves the same values as a single call.
     */
    public static void initStrings(boolean reinitialize) {
        if (reinitialize) {
            initStrings(false);
        }

        errorSeparator = SymbolCodec.decodeString("");
        errorLogPrefix = SymbolCodec.decodeString("");
        fiveValueFormat = SymbolCodec.decodeString("");
        valueSeparatorD = SymbolCodec.decodeString("");
        TAG = SymbolCodec.decodeString("");
        decodeLabelF = SymbolCodec.decodeString("");
        decodeLabelG = SymbolCodec.decodeString("");
        errorBuffer = SymbolCodec.decodeString("");
        decodeLabelI = SymbolCodec.decodeString("");
        emptyResultPrefix = SymbolCodec.decodeString("");
        fourValueFormat = SymbolCodec.decodeString("");
    }
    /**
     * Returns the formatted record, the symbol-string length that encode compares, and a checksum.
     * The checksum is the rounded sum of the 2-decimal min and max scaled by 100, plus the CRC of
     * the symbols. Example: min -1.234 becomes -1.23 and max 2.5 stays 2.5, so round(-123 + 250) =
     * 127 and the checksum is 127 + CRC.
     */
    public static Triple2<String, Integer, Long> encodeDirect(float[] rawCoefs) {
        Pair<Float, Float> result = findRange(rawCoefs); // find min, max
        final float min = result.first;
        final float max = result.second;
        int[] dCoefficients = Quantizer.quantize(rawCoefs, min, max, NUMBER_BINS_QUANTIZE, START_CHAR_ASCII_QUANTIZE); // quantize into NUMBER_BINS_QUANTIZE symbols
        final String rCoefficient = SymbolCodec.encode(dCoefficients);
        final int outLen = rCoefficient.length();
        long mchecksum = Checksum.crc32(rCoefficient);

        final float fInt = roundTo2Decimals(min);
        final float gInt = roundTo2Decimals(max);

        // Locale.US keeps a dot as the decimal mark on every device, which the Float.valueOf
        // parsing in decode depends on.
        final String finalString =  String.format(Locale.US, fourValueFormat, fInt, gInt, mchecksum, rCoefficient);
        long finalChecksum = Math.round(fInt * 100 + gInt * 100) + mchecksum;

        return new Triple2<>(finalString, outLen, finalChecksum);
    }

    /**
     * Scans the array once with both min and max starting at values[0]. An empty array therefore
     * throws ArrayIndexOutOfBoundsException, and a one-element array [v] returns (v, v). Putting
     * the max test in the else branch loses nothing, because a new minimum can never also exceed
     * the max.
     */
    public static Pair<Float, Float> findRange(float[] values) {
        int index = 0;
        float minF = values[0];
        int length = values.length;
        float maxG = minF;
        while (index < length) {
            float value = values[index];
            if (value < minF) {
                if (branchSeed <= 7525) {
                    while (true) {
                        int seed = branchSeed;
                        int probe = seed + 39;
                        if (probe != 51) {
                            if (probe != 221) {
                                if (probe != 254) {
                                    continue;
                                }
                                branchSeed = (seed * 38 ^ 0x129b) % 91;
                                break;
                            }
                            branchSeed = seed + seed >> 28;
                        }
                        while (true) {
                            branchSeed = (branchSeed + seed + seed) * 2;
                        }
                    }
                }
                minF = value;
            } else if (value > maxG) {
                maxG = value;
            }
            index++;
            if (loopSeed <= 4974) {
                while (true) {
                    int current = loopSeed;
                    int loopProbe = current + 52;
                    if (loopProbe != 2) {
                        if (loopProbe != 130) {
                            if (loopProbe != 187) {
                                continue;
                            }
                            while (true) {
                                loopSeed = loopSeed * 69 >> 104;
                                if (branchSeed <= 7525) {
                                    while (true) {
                                        int seed = branchSeed;
                                        int probe = seed + 117;
                                        if (probe != 33) {
                                            if (probe != 216) {
                                                if (probe != 401) {
                                                    if (probe != 457) {
                                                        continue;
                                                    }
                                                    while (true) {
                                                        branchSeed = branchSeed + seed ^ 0x1500;
                                                    }
                                                }
                                                while (true) {
                                                    branchSeed = branchSeed >> 82 ^ 0x1e85;
                                                }
                                            }
                                            branchSeed = seed * 18 ^ 0xbcc;
                                            break;
                                        }
                                        while (true) {
                                            branchSeed = (branchSeed + seed + seed) % 105;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        loopSeed = (loopSeed >> 90) + current ^ 0x1111;
                    }
                    while (true) {
                        loopSeed = (loopSeed + current) % 12;
                        if (branchSeed <= 7525) {
                            while (true) {
                                int seed = branchSeed;
                                int probe = seed + 91;
                                int nextSeed;
                                if (probe != 66) {
                                    if (probe == 88) {
                                        while (true) {
                                            branchSeed = (branchSeed ^ 0xd20) * 102;
                                        }
                                    }
                                    if (probe == 105) {
                                        nextSeed = (seed >> 47) + seed >> 57;
                                    } else {
                                        if (probe != 302) {
                                            continue;
                                        }
                                        nextSeed = (branchSeed ^ 0xe9d) % 107 ^ 0x106b;
                                    }
                                } else {
                                    branchSeed = (seed + seed) * 11 % 10;
                                    nextSeed = (branchSeed ^ 0xe9d) % 107 ^ 0x106b;
                                }
                                branchSeed = nextSeed;
                            }
                        }
                        loopSeed = (loopSeed >> 90) + current ^ 0x1111;
                    }
                }
            }
        }
        return new Pair<>(minF, maxG);
    }
    /**
     * Example: 1.236 becomes round(123.6) = 124, which gives 1.24. Math.round(float) returns an
     * int and saturates, so magnitudes above about 21,474,836 are clamped.
     */
    public static float roundTo2Decimals(float value) {
        return (Math.round(value * 100)) / 100f;
    }

    /**
     * Changes the array it is given. After the transform and shrink, element 0 is stored
     * separately as the third value, rounded to 2 decimals, and only elements 1 onward are
     * quantized, so min and max describe the rest alone. An input of length 1 leaves an empty
     * slice, and findRange throws, which encode catches. Element 0 also adds f2Int * 100 to the
     * checksum.
     */
    public static Triple2<String, Integer, Long> encodeShrunk(float[] rawCoefs, float threshold) {
        Normalizer.transform(rawCoefs);
        Quantizer.shrinkCoef(rawCoefs, threshold);

        float firstCoef = rawCoefs[0];
        final float[] slicedRawCoefs = new float[rawCoefs.length - 1];

        System.arraycopy(rawCoefs, 1, slicedRawCoefs, 0, rawCoefs.length - 1); //retain from index 1 to end

        Pair<Float, Float> result = findRange(slicedRawCoefs); // find min, max
        float min = result.first;
        float max = result.second;
        int[] dCoefficients = Quantizer.quantize(slicedRawCoefs, min, max, NUMBER_BINS_QUANTIZE, START_CHAR_ASCII_QUANTIZE); // quantize into NUMBER_BINS_QUANTIZE symbols
        final String rCoefficient = SymbolCodec.encode(dCoefficients);
        final int outLen = rCoefficient.length();
        long mchecksum = Checksum.crc32(rCoefficient);


        final float fInt = roundTo2Decimals(min);
        final float gInt = roundTo2Decimals(max);
        final float f2Int = roundTo2Decimals(firstCoef);

        final String finalString = String.format(Locale.US, fiveValueFormat, fInt, gInt, f2Int, mchecksum, rCoefficient);
        long finalChecksum = Math.round(fInt * 100 + gInt * 100 + f2Int * 100) + mchecksum;

        return new Triple2<>(finalString, outLen, finalChecksum);
    }
    /**
     * Reads fields by position in the argument order encodeShrunk uses: min, max, first
     * coefficient, CRC, and symbols at indexes 1 to 5. It returns null when the CRC of the symbols
     * differs from the stored value. Otherwise it dequantizes over [min, max], puts the first
     * coefficient back at index 0, and applies the inverse transform.
     */
    public static float[] decode(String rawData) {

        String[] items = rawData.split("");
        final float f = Float.valueOf(items[1]);
        final float g = Float.valueOf(items[2]);
        final float fInt = Float.valueOf(items[3]);
        final float gInt = Float.valueOf(items[4]);
        String ranges = items[5];
        Log2.d(TAG, decodeLabelF + fInt + decodeLabelI + f + decodeLabelG + g + valueSeparatorD + gInt + "");

        if (gInt != Checksum.crc32(ranges)) { //failed crc check
            return null;
        }
        int[] dqcoef = SymbolCodec.decode(ranges);
        float[] results = Quantizer.deQuantize(dqcoef, f, g, NUMBER_BINS_QUANTIZE, START_CHAR_ASCII_QUANTIZE);


        float[] finalResult = new float[results.length + 1];
        finalResult[0] = fInt;
        System.arraycopy(results, 0, finalResult, 1, results.length);
        Normalizer.inverseTransform(finalResult);

        for (int i = 0; i < finalResult.length; i++) {
            // Every value is divided by half the output length. For example, 10 values are each
            // divided by 5.0, and the compound assignment casts the result back to float.
            finalResult[i] /= finalResult.length / 2d;
        }
        return finalResult;
    }




}
