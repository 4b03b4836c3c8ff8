/*
 * Static entry point of the SDK, with its state held in static fields. initializeSDK sets up the
 * token store, network watcher, activity lifecycle monitor, signal managers and client, once per
 * Application. _startCollectingSensorData and _stopCollectingSensorData attach or stop the
 * listeners for one activity. The fetch and refresh methods build the DSC configuration URLs from
 * the base URL. getSensorData returns what the shared CYFManager has collected.
 */
package com.lormeto.cyfsecurity;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.view.Window;

import app.pow.ActivityMonitor;
import app.pow.NetworkWatcher;
import app.pow.PowClient;
import app.pow.StringTable;
import app.pow.TokenStore;

/**
 * The SDK's facade: starts it on an application and a base URL, follows the app's activities to
 * collect sensor data while one is visible, and hands out the sensor payload.
 */
public class CYFMonitor {
    public static volatile CYFSDKInitCallback initCallback;
    public static final CYFManager manager = new CYFManager();
    /**
     * volatile so that a write on one thread is seen by readers on other threads without locking.
     */
    public static volatile boolean activityVisible = false;
    public static String baseUrl;
    public static Application application;

    /** Told once whether the SDK started. */
    public interface CYFSDKInitCallback {
        void onSDKInitSuccess();

        void onSDKInitFailure(String reason);
    }

    public static void setSDKInitCallBack(CYFSDKInitCallback callback) {
        initCallback = callback;
    }

    /**
     * synchronized so that two concurrent calls cannot both pass the application check and run the
     * setup twice.
     */
    public static synchronized void initializeSDK(Application app, String url) {
        // The URL is updated on every call, even a repeated one for the same application.
        baseUrl = url;
        manager.setBaseUrl(url);
        // Everything below runs once per Application. A second call with the same app returns
        // here, while a different app repeats the whole setup.
        if (application == app) return;
        application = app;
        TokenStore.getInstance().initialize(app);
        NetworkWatcher.setAppContext(app);
        app.registerActivityLifecycleCallbacks(new ActivityMonitor());
        manager.initializeSystemInfoManager(app);
        manager.initializeAdditionalManager(app);
        manager.initializeBackgroundEventManager(app);
        manager.createMotionListener(app);
        manager.createOrientationListener(app);
        PowClient.getInstance().initialize(app, url, null);
        NetworkWatcher.registerForNetworkCallbackAndRefreshDSC();
    }

    public static String getSensorData() {
        return manager.collectSignals();
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void setActivityVisible(boolean visible) {
        activityVisible = visible;
    }

    public static boolean _isDSCFetchingCompleted() {
        return manager.isDCIAvailable();
    }

    public static void _startCollectingSensorData(Activity activity) {
        Window window = activity.getWindow();
        // The touch listener is set only when registerWindowOnce returns false. The text, focus,
        // motion and orientation listeners are set on every call.
        if (!CYFManager.registerWindowOnce(window)) {
            manager.setTouchListener(window);
        }
        manager.setTextListener((ViewGroup) window.getDecorView(), activity);
        manager.setFocusListener(activity);
        manager.startMotionListener();
        manager.startOrientationListener();
    }

    /**
     * Only the motion and orientation listeners stop here. The touch, text and focus listeners set
     * when collection started are left in place.
     */
    public static void _stopCollectingSensorData() {
        manager.stopMotionListener();
        manager.stopOrientationListener();
    }

    public static void _refreshDSCSignal(Application app) {
        // A refresh happens only when the manager allows it; otherwise the call does nothing.
        if (manager.canRefreshDSC()) {
            _fetchOrRefreshDSC(true, app);
        }
    }

    public static void _fetchOrRefreshDSC(boolean refresh, Application app) {
        // A null base URL is replaced so that concatenating it does not produce the text "null".
        String url = baseUrl == null ? "" : baseUrl;
        String cpr = TokenStore.getInstance().getCprSignal();
        // _refreshDSCSignal always passes true. Both branches take the same three URLs and the cpr
        // signal read from TokenStore.
        if (refresh) {
            manager.reconfigureDci(app, url + StringTable.resolve(""), url + StringTable.resolve(""), url + StringTable.resolve(""), cpr);
        } else {
            manager.initializeDCIManager(app, url + StringTable.resolve(""), url + StringTable.resolve(""), url + StringTable.resolve(""), cpr);
        }
    }
}
