/*
 * Keeps a shared list of at most 20 exceptions and drops the oldest first. Each one is also
 * written to the warning log with its stack trace.
 */
package app.pow;

import java.util.ArrayList;
import java.util.List;

/** Keeps the exceptions the SDK caught (the last few) and logs them. */
public class CrashReporter {
    public static final List<Throwable> reported = new ArrayList<>();

    public static synchronized void logException(Throwable t) {
        if (reported.size() >= 20) reported.remove(0);
        reported.add(t);
        Log2.w(CrashReporter.class.getSimpleName(), String.valueOf(t), t);
    }
}
