/*
 * Turns floats into a few integer symbols for compact text and back, losing precision within each
 * bin.
 */
package app.pow;

/** Maps values in [min, max] to {@code bins} symbols starting at {@code firstSymbol}, and back. */
public class Quantizer {
    public static int[] quantize(float[] values, float min, float max, int bins, int firstSymbol) {
        int[] symbols = new int[values.length];
        float range = max - min;
        for (int i = 0; i < values.length; i++) {
            // Example with min 0, max 10 and bins 5: the value 6 gives round(6/10*4) = 2, so the
            // symbol is firstSymbol+2. Values outside the range clamp to the end bins, and a zero
            // range maps everything to the first bin.
            int bin = range == 0 ? 0 : Math.round((values[i] - min) / range * (bins - 1));
            symbols[i] = firstSymbol + Math.max(0, Math.min(bins - 1, bin));
        }
        return symbols;
    }

    public static float[] deQuantize(int[] symbols, float min, float max, int bins, int firstSymbol) {
        float[] values = new float[symbols.length];
        for (int i = 0; i < symbols.length; i++) {
            // Returns bin centres; in the same example, bin 2 gives 0 + 2*10/4 = 5.
            values[i] = min + (symbols[i] - firstSymbol) * (max - min) / (bins - 1);
        }
        return values;
    }

    /** Zeroes the coefficients whose magnitude is below {@code threshold}. */
    public static void shrinkCoef(float[] coefs, float threshold) {
        for (int i = 0; i < coefs.length; i++) {
            if (Math.abs(coefs[i]) < threshold) coefs[i] = 0f;
        }
    }
}
