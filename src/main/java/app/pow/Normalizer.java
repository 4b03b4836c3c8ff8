/*
 * Both loops are O(n²) over the array. Results go to a scratch array first and are copied back, so
 * no input value is overwritten while it is still being summed.
 */
package app.pow;

/**
 * Cosine transform in place: {@link #transform} is the DCT-II, {@link #inverseTransform} the DCT-III
 * without its 2/N factor (callers divide by N/2 afterwards).
 */
public class Normalizer {
    public static void transform(float[] values) {
        int n = values.length;
        float[] out = new float[n];
        for (int k = 0; k < n; k++) {
            double sum = 0;
            for (int i = 0; i < n; i++) sum += values[i] * Math.cos(Math.PI / n * (i + 0.5) * k);
            out[k] = (float) sum;
        }
        System.arraycopy(out, 0, values, 0, n);
    }

    public static void inverseTransform(float[] coefs) {
        int n = coefs.length;
        float[] out = new float[n];
        for (int i = 0; i < n; i++) {
            // Halving coefs[0] means a transform followed by this returns each value scaled by
            // n/2. For example, with n = 2, (1, 3) transforms to (4, -1.414) and comes back as (1,
            // 3), since n/2 is 1.
            double sum = coefs[0] / 2.0;
            for (int k = 1; k < n; k++) sum += coefs[k] * Math.cos(Math.PI / n * (i + 0.5) * k);
            out[i] = (float) sum;
        }
        System.arraycopy(out, 0, coefs, 0, n);
    }
}
