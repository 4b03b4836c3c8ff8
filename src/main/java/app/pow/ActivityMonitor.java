/*
 * Turns app-wide sensor collection on and off by counting activity lifecycle callbacks.
 * resumedCount counts activities that are currently resumed. The first resume starts collection
 * and marks the app visible, and the pause that brings the count back to zero stops collection and
 * marks it hidden. startedCount limits the signal refresh to the first start after no activity was
 * started. Each create, resume, pause and destroy is logged with a tag and prefix that
 * initLogStrings fills in from the static initializer.
 */
package app.pow;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lormeto.cyfsecurity.CYFMonitor;

public class ActivityMonitor implements Application.ActivityLifecycleCallbacks {

    public static String resumeLogPrefix;
    public static String destroyLogPrefix;
    public static String createLogPrefix;
    public static String pauseLogPrefix;

    public static String logTag;
    public int resumedCount = 0;
    public int startedCount = 0;

    static {
        initLogStrings(false);
    }

    public ActivityMonitor() {
    }

    /**
     * Passing true runs the same assignments twice, so the end state is the same as calling with
     * false.
     */
    public static void initLogStrings(boolean reinitialize) {
        if (reinitialize) {
            initLogStrings(false);
        }

        resumeLogPrefix = StringTable.resolve("");
        destroyLogPrefix = StringTable.resolve("");
        createLogPrefix = StringTable.resolve("");
        pauseLogPrefix = StringTable.resolve("");
        logTag = StringTable.resolve("");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Log2.i(logTag, createLogPrefix + activity.getLocalClassName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log2.i(logTag, destroyLogPrefix + activity.getLocalClassName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log2.i(logTag, pauseLogPrefix + activity.getLocalClassName());
        --this.resumedCount;
        // This runs only when the last resumed activity pauses. With two activities resumed,
        // pausing one leaves the count at 1 and collection keeps running.
        if (resumedCount == 0) {
            CYFMonitor._stopCollectingSensorData();

            CYFMonitor.setActivityVisible(false);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log2.i(logTag, resumeLogPrefix + activity.getLocalClassName());
        // The check comes before the increment, so only the step from zero resumed activities to
        // one starts collection.
        if(resumedCount == 0){
            CYFMonitor._startCollectingSensorData(activity);

            CYFMonitor.setActivityVisible(true);
        }

        resumedCount++;

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // This runs on the first start after the started count has returned to zero.
        if (startedCount == 0) {
            CYFMonitor._refreshDSCSignal(activity.getApplication());
        }
        startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
    }
}
