/*
 * Both start at 0 and are plain statics, read and written without locking.
 */
package app.pow;

/** Shared sensor state: which source feeds orientation (1 = gravity sensor) and an immediate-sample request. */
public class SensorFlags {
    public static int sessionId = 0;
    public static int stateFlagB = 0;
}
