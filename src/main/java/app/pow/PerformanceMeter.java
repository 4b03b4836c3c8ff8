/*
 * Runs a busy loop for 2 ms counting sqrt steps in blocks of 100, then times 20000 more. The count
 * is returned, and the timing is written to PerfState as a side effect.
 */
package app.pow;

/**
 * Measures how fast the device is: the number of arithmetic rounds it runs in a fixed slice of
 * time (returned), and how long a fixed number of rounds takes (kept as the secondary measurement).
 */
public class PerformanceMeter {
    public static final long SLICE_NANOS = 2_000_000L;
    public static final int ROUNDS = 20000;

    public static String measurePerformance() {
        long rounds = 0;
        double acc = 1;
        long end = System.nanoTime() + SLICE_NANOS;
        while (System.nanoTime() < end) {
            for (int i = 0; i < 100; i++) acc = Math.sqrt(acc + i);
            rounds += 100;
        }
        long start = System.nanoTime();
        for (int i = 0; i < ROUNDS; i++) acc = Math.sqrt(acc + i);
        long micros = (System.nanoTime() - start) / 1000L;
        // acc starts at 1 and only takes sqrt of positive sums, so the flag after the comma is 1.
        PerfState.secondaryMeasurement = micros + "," + (acc > 0 ? 1 : 0);
        return String.valueOf(rounds);
    }
}
