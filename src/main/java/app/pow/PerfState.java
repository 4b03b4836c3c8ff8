/*
 * Static strings shared by all callers. PerformanceMeter overwrites the secondary one, and reset
 * restores both to their initial values.
 */
package app.pow;

/** The device's speed measurements, taken once per payload (see PerformanceMeter). */
public class PerfState {
    public static String measurement = StringTable.resolve("");
    public static String secondaryMeasurement = StringTable.resolve("");

    public static void reset() {
        measurement = StringTable.resolve("");
        secondaryMeasurement = StringTable.resolve("");
    }
}
