/*
 * Counts started activities so that only whole-app transitions are logged, not single screens. The
 * count falling to zero appends a background entry, and rising from zero appends a foreground
 * entry. Both are written as "code,uptime;" into one builder, which getEventString reads under the
 * same lock.
 */
package app.pow;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

/** Records the app's moves to the background (2) and back to the foreground (3), with their times. */
public class BackgroundEventListener implements Application.ActivityLifecycleCallbacks {
    public final StringBuilder events = new StringBuilder();
    public int started;

    public synchronized String getEventString() {
        return events.toString();
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        // The first start is skipped while the log is still empty, so launching the app isn't
        // recorded as a return. For example, start, stop, start gives "2,t1;3,t2;".
        if (started++ == 0 && events.length() > 0) events.append("3,").append(SystemClock.uptimeMillis()).append(';');
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        if (--started == 0) events.append("2,").append(SystemClock.uptimeMillis()).append(';');
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
