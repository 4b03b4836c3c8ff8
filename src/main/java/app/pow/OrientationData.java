/*
 * Immutable holder passed from the orientation sensor to its observers. The arrays are stored as
 * given, not copied.
 */
package app.pow;

/** One orientation sample: the acceleration (or gravity) and magnetic field readings it was made of. */
public class OrientationData {
    public final float[] accel;
    public final float[] magnetic;
    public final long time;
    public final int source;
    public final boolean first;
    public final long elapsed;

    public OrientationData(float[] accel, float[] magnetic, long time, int source, boolean first, long elapsed) {
        this.accel = accel;
        this.magnetic = magnetic;
        this.time = time;
        this.source = source;
        this.first = first;
        this.elapsed = elapsed;
    }
}
