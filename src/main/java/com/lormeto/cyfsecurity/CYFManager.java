/*
 * CYFManager gathers readings from text-edit, focus, touch, motion, orientation, lifecycle and
 * device-info collectors, plus a DciConfig, and turns them into one signal string. collectSignals
 * is the entry point and needs both sensor listeners to exist. It calls buildSensorPayload, which
 * either returns a token cached in TokenStore while sensor event counts are low, or assembles
 * every collector's output into ordered name/value pairs, encodes them with
 * SensorDataBuilder.buildN and resets the collectors. The initialize methods set static flags that
 * all instances share and report through onInitSuccess and onInitFailure to
 * CYFMonitor.initCallback. After each build, restartSensorListeners cycles the sensor listeners on
 * the main thread.
 */
package com.lormeto.cyfsecurity;

import app.pow.BackgroundEventListener;
import app.pow.BlockCipher;
import app.pow.CrashReporter;
import app.pow.DciConfig;
import app.pow.DeviceInfoCollector;
import app.pow.DeviceInfoCollector2;
import app.pow.EditFieldTracker;
import app.pow.InitListener;
import app.pow.Log2;
import app.pow.MotionListener;
import app.pow.NumberConverter;
import app.pow.OrientationListener;
import app.pow.PerfState;
import app.pow.PerformanceMeter;
import app.pow.PowClient;
import app.pow.PowVerifier;
import app.pow.SensorState;
import app.pow.StringTable;
import app.pow.TokenStore;
import app.pow.Triple2;
import app.pow.TouchCallbackObservable;
import app.pow.TouchSensorCollector;
import app.pow.ViewTreeUtils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class CYFManager implements InitListener {


    /**
     * Created lazily by either setTextListener overload, with textListenerAttached as the guard,
     * so a single instance listens to every EditText this manager is given.
     */
    public StringTable textEditListener = null;
    public EditFieldTracker editFocusMonitor = null;
    public MotionListener motionListener = null;
    public OrientationListener orientationListener = null;
    public TouchSensorCollector touchListener = null;
    public BackgroundEventListener backgroundEventListener = null;
    public DeviceInfoCollector additionalDeviceInfo = null;
    public DciConfig dciConfig = null;
    public DeviceInfoCollector2 systemInfo = null;
    /**
     * Guards the delayed collectSignals timer in buildSensorPayload so that at most one is pending
     * at a time; the timer task sets it back to false after it runs.
     */
    public AtomicBoolean refreshScheduled = new AtomicBoolean(false);
    /**
     * Created only inside buildSensorPayload, so restartSensorListeners relies on a prior build
     * having run before it can post.
     */
    public Handler mainHandler = null;
    public String baseUrl = null;
    /**
     * Read into the js field of each full build; buildSensorPayload sets it to 12 when the
     * server-side signal hash changes.
     */
    public int dciStatus;
    /**
     * Starts at -1 so the first increment gives 0, and 0 % 5 == 0 runs encryptString on the first
     * restart; later runs happen at 5, 10 and so on.
     */
    public int encryptCounter = -1;
    /**
     * Set when the DCI config is created or reconfigured; canRefreshDSC measures elapsed time from
     * it.
     */
    public Date lastConfigDate = null;
    public boolean textListenerAttached = false;

    /**
     * Static list of boxed Window hash codes shared by all instances; registerWindowOnce reads and
     * writes it under the class lock.
     */
    public static final ArrayList windowHashes = new ArrayList();

    /**
     * These flags are static, so one successful initialization covers every instance;
     * onInitSuccess requires the system, background and additional flags but not dciInitialized.
     */
    public static boolean systemInfoInitialized = false;
    public static boolean backgroundEventInitialized = false;
    public static boolean additionalInfoInitialized = false;
    public static boolean dciInitialized = false;

    /**
     * Records which sensor has failed to start, so onInitFailure can wait until both have failed.
     */
    public boolean motionFailed;
    public boolean orientationFailed;
    /**
     * Once true, this instance sends no further success or failure callback.
     */
    public boolean sdkCallbackSent;

    public static int sessionTimeoutA = 6244;
    public static int sessionTimeoutB = 3014;

    /**
     * Walks every descendant returned by ViewTreeUtils.getAllChild and attaches the shared
     * listener to each EditText. The listener is created at the first EditText found, so a tree
     * without any leaves textEditListener null. Exceptions are logged and reported, not rethrown.
     */
    public void setTextListener(final ViewGroup viewGroup, Context context) {

        try {
            ArrayList<View> all = ViewTreeUtils.getAllChild(viewGroup);
            for (int i = 0; i < all.size(); i++) {
                View v = all.get(i);
                if (v instanceof EditText) {
                    if (!textListenerAttached) {
                        textEditListener = new StringTable(context);
                        textListenerAttached = true;
                    }
                    textEditListener.listen((EditText) v);
                }
            }
        } catch (Exception e) {
            Log2.e(StringTable.resolve(""), StringTable.resolve(""), e);
            CrashReporter.logException(e);
        }
    }

    /**
     * Same lazy creation as the ViewGroup overload, but with no try/catch, so an exception from
     * listen reaches the caller.
     */
    public void setTextListener(EditText editText, Context context) {
        if (!textListenerAttached) {
            textEditListener = new StringTable(context);
            textListenerAttached = true;
        }
        textEditListener.listen(editText);
    }

    /**
     * Packs collectorCount into the high 32 bits and eventCount into the low 32 bits. The mask
     * stops a negative eventCount from sign-extending over the high word. Example: 3 and -1 give
     * 0x00000003FFFFFFFF, which is then encoded with sessionId.
     */
    public static long encodeSignal(int collectorCount, int eventCount, int sessionId) {
        long combined = ((long) collectorCount << 32) | (eventCount & 0xffffffffL);
        return BlockCipher.encode(combined, sessionId);
    }

    /**
     * Posts to the main thread and does nothing while the activity is not visible. The counter
     * bump between stop and start means every fifth restart also starts a background encryption
     * thread.
     */
    public final void restartSensorListeners() {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (CYFMonitor.isActivityVisible()) {
                    stopMotionListener();
                    stopOrientationListener();
                    incrementEncryptCounter();
                    startMotionListener();
                    startOrientationListener();
                }
            }
        });
    }

    // Every fifth call re-encrypts the key material in the background.
    public final void incrementEncryptCounter() {
        if (++this.encryptCounter % 5 == 0) {
            encryptString();
        }
    }

    /**
     * lastConfigDate is updated before configure runs, so the refresh interval restarts even if
     * configure throws. Nothing happens while dciConfig is null.
     */
    public final synchronized void reconfigureDci(Application app, String Url_1, String Url_2, String Url_3, String cprSignal) {
        try {
            if (app != null && dciConfig != null) {
                lastConfigDate = new Date();
                dciConfig.configure(app, Url_1, Url_2, Url_3, cprSignal);
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }


    /**
     * Elapsed time is truncated to whole seconds and must be strictly greater than the interval,
     * which defaults to 3600 unless the config supplies a positive value. Example: 3600.9 s gives
     * 3600, which is not greater, so the result is false. It is also false until a config date
     * exists.
     */
    public synchronized Boolean canRefreshDSC() {
        if (lastConfigDate == null) {
            return false;
        }
        Date currentDate = new Date();
        int refreshInterval = 3600;
        if (dciConfig != null && dciConfig.getRefreshInterval() > 0) {
            refreshInterval = dciConfig.getRefreshInterval();
        }
        return ((currentDate.getTime() - lastConfigDate.getTime()) / 1000) > refreshInterval;
    }

    /**
     * A second call is a no-op and keeps the listener bound to the first Application.
     */
    public synchronized void createMotionListener(Application app) {
        if (motionListener != null) return;
        motionListener = new MotionListener(app, this);
    }

    public synchronized void createOrientationListener(Application app) {
        if (orientationListener != null) return;
        orientationListener = new OrientationListener(app, this);
    }

    /**
     * Returns true if this window's hash code is already recorded, otherwise records it and
     * returns false. Only hash codes are compared, so two windows with equal hash codes count as
     * one.
     */
    public static synchronized boolean registerWindowOnce(Window window) {
        int hashCode = window.hashCode();
        for (int i = 0; i < windowHashes.size(); i++) {
            if (hashCode == (Integer) windowHashes.get(i)) {
                return true;
            }
        }

        windowHashes.add(hashCode);
        return false;
    }

    /**
     * Returns at once; the decryption runs on a new thread and nobody waits for it. The catch
     * covers only thread creation and start.
     */
    public void decryptString() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SensorDataBuilder.getInstance().decryptN();
                }
            }).start();
        } catch (Exception ex) {
        }
    }

    public void enableBackgroundTouchEvent() {

        TouchCallbackObservable.enableBackgroundTouchEvent();

    }

    /**
     * Like decryptString, this fires and forgets a new thread per call; incrementEncryptCounter
     * relies on it not blocking the main-thread restart.
     */
    public void encryptString() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SensorDataBuilder.getInstance().encryptKeyN();
                }
            }).start();
        } catch (Exception ex) {
        }
    }

    /**
     * Has two paths. While both sensor event counts are below 16 and TokenStore holds a valid
     * token, it returns that cached token plus live client and verifier data and schedules a full
     * collection 5 s later. Otherwise it builds a fresh payload from all collectors. Callers must
     * ensure both listeners are non-null, as collectSignals does.
     */
    public String buildSensorPayload() {
        Log2.i(StringTable.resolve(""), StringTable.resolve("") + Thread.currentThread());

        long startTime = SystemClock.uptimeMillis();

        //  PERF
        if (PerfState.measurement.equals(StringTable.resolve(""))) {

            PerfState.measurement = PerformanceMeter.measurePerformance();

        }
        // Must exist before either path reaches restartSensorListeners.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        String dsNativePart = StringTable.resolve("");
        String dsJavaPart = StringTable.resolve("");
        String dsCommonPart = StringTable.resolve("");
        String dsAndroidPart = StringTable.resolve("");
        String sdkTag = "";
        if (CYFMonitor.initCallback != null) {
            sdkTag = "";
        }
        // Both counts must be under 16 for the cached path. Example: motion 10 and orientation 20
        // takes the full path.
        if (motionListener.getTotalEventsCount() < 16 && orientationListener.getTotalEventsCount() < 16) {
            if (TokenStore.getInstance().isValid()) {
                String encodedSignal = TokenStore.getInstance().get();
                // compareAndSet lets only one timer be scheduled at a time. Because collectSignals
                // is synchronized and catches its own exceptions, the timer thread waits for any
                // running build and always clears the flag.
                if (refreshScheduled.compareAndSet(false, true)) {
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            collectSignals();
                            refreshScheduled.compareAndSet(true, false);
                        }
                    }, 5000L);
                }
                String cprData = TokenStore.getInstance().getCprSignalData();
                String sscData = TokenStore.getInstance().getServerSignal();
                // The parts are joined in the same order as the full path's final concatenation,
                // so both paths produce the same layout.
                String sessionPart = "";
                sessionPart = sessionPart + encodedSignal;
                sessionPart = sessionPart + "" + PowClient.getInstance().getSensorData();
                sessionPart = sessionPart + "" + PowVerifier.getInstance().getToken();
                sessionPart = sessionPart + "" + sscData;
                sessionPart = sessionPart + "" + cprData;
                // Restarting here too keeps the sensors cycling even when only cached data is
                // returned.
                restartSensorListeners();
                return sessionPart;
            }

        }
        // If systemInfo is null, the native, Java and Android parts keep their defaults.
        String dsAndroidInfo = "";
        if (systemInfo != null) {
            dsNativePart = systemInfo.getSensorData();
            dsJavaPart = systemInfo.getDeviceInfo();
            dsAndroidInfo = systemInfo.getNewDeviceInfo();
        }

        if (additionalDeviceInfo != null) {
            try {
                // Each getter runs twice, once for the null test and once for the value. An
                // exception leaves the default string in place.
                dsCommonPart = additionalDeviceInfo.getCommonDeviceInfo() != null
                        ? additionalDeviceInfo.getCommonDeviceInfo() : "";
            } catch (Exception ex) {
            }
            try {
                dsAndroidPart = additionalDeviceInfo.getAndroidSpecificDeviceInfo(true) != null
                        ? additionalDeviceInfo.getAndroidSpecificDeviceInfo(true) : "";
            } catch (Exception e) {
            }


        }
        // The salt joins the native part, its numeric form, a fresh random int and half the
        // session start time, so two builds with the same inputs still get different salts.
        String salt = "";
        salt = salt + dsNativePart;
        salt = salt + "" + NumberConverter.stringToInt(dsNativePart);
        salt = salt + "" + (new Random()).nextInt();
        salt = salt + "" + (SensorState.startTimeMillis / 2L);

        // In each Triple2, first holds a Pair of two strings (unpacked below), second a Long added
        // into sensorSum, and third a Long event count that is checked against 16 and 128.
        Triple2 orientationEventData = orientationListener.getSensorData();

        Triple2 motionEventData = motionListener.getSensorData();

        String orientationBgEvts = orientationListener.getBackgroundEvent();

        String motionBgEvts = motionListener.getBackgroundEvent();

        // A Pair of "" and 0 stands in for a missing collector, so it adds nothing to the sums.
        Pair<String, Long> tuple1 = new Pair<>("", 0L);
        TouchSensorCollector touchCollector = this.touchListener;
        if (touchCollector != null) {
            tuple1 = touchCollector.getSensorData();

        }

        Pair<String, Long> tuple2 = new Pair<>("", 0L);
        StringTable textListener = this.textEditListener;
        if (textListener != null) {
            tuple2 = textListener.getSensorData();

        }


        String dsAsyncSignalsA = tuple2.first;
        String dsAsyncSignalsC = tuple1.first;
        String dsAsyncSignalsB = StringTable.resolve("");
        EditFieldTracker focusTracker = this.editFocusMonitor;

        if (focusTracker != null) {
            dsAsyncSignalsB = focusTracker.getEditFieldMetaData();
        }

        String dsAsyncSignalsE = "";
        BackgroundEventListener eventListener = this.backgroundEventListener;
        if (eventListener != null) {
            dsAsyncSignalsE = eventListener.getEventString();

        }
        // Unreliability is checked before availability, and an exception picks a third value; the
        // motion block below follows the same rule.
        String orientationDataUnavailable = StringTable.resolve("");

        try {
            if (orientationListener.isDataUnreliable()) {
                orientationDataUnavailable = StringTable.resolve("");
            } else if (!orientationListener.isDataAvailable()) {
                orientationDataUnavailable = StringTable.resolve("");
            }
        } catch (Exception ex) {
            orientationDataUnavailable = StringTable.resolve("");
        }


        String motionDataUnavailable = StringTable.resolve("");
        try {
            if (motionListener.isDataUnreliable()) {
                motionDataUnavailable = StringTable.resolve("");
            } else if (!motionListener.isDataAvailable()) {
                motionDataUnavailable = StringTable.resolve("");
            }
        } catch (Exception ex) {
            motionDataUnavailable = StringTable.resolve("");
        }

        String dsUnreliableSensors = StringTable.resolve("");
        String dsBiometricEnabled = StringTable.resolve("");
        String dsFingerprintAvailableAndEnrolled = StringTable.resolve("");
        boolean isBiometricEnabled = false;
        boolean isFingerprintAvailableAndEnrolled = false;
        // The biometric markers are appended only when systemInfo exists and reports them.
        if (systemInfo != null) {
            isBiometricEnabled = systemInfo.isBiometricEnabled();
            isFingerprintAvailableAndEnrolled = systemInfo.isFingerprintAvailableAndEnrolled();
        }
        String dsSensorStatus = orientationDataUnavailable + "" + motionDataUnavailable + "" + dsUnreliableSensors;
        if (isBiometricEnabled) {
            dsSensorStatus += "" + dsBiometricEnabled;
        }
        if (isFingerprintAvailableAndEnrolled) {
            dsSensorStatus += "" + dsFingerprintAvailableAndEnrolled;

        }

        // Converts elapsed milliseconds to microseconds; 7 ms becomes 7000.
        long dsCollectTimeMicros = (SystemClock.uptimeMillis() - startTime) * 1000L;
        // Is 1 when called off the main looper, as from the 5 s timer thread, and 0 on the main
        // thread.
        int isJSThread = Looper.myLooper() != Looper.getMainLooper() ? 1 : 0;
        int isBGProc = 0;

        if (TouchCallbackObservable.isBackgroundProcess()) {
            isBGProc = 1;

        }

        // encodeSignal casts these sums to int, so only the low 32 bits are kept. Example:
        // sensorSum 5, eventCountSum 40 and a session of 120000 ms encode 0x0000000500000028 with
        // session id 120000.
        long sensorSum = (Long) tuple2.second + (Long) tuple1.second + (Long) orientationEventData.second
                + (Long) motionEventData.second;
        long dtDsSessionLengthMillis = System.currentTimeMillis() - SensorState.startTimeMillis;
        long textEventsCount = 0L;
        if (this.textEditListener != null) {
            textEventsCount = this.textEditListener.getTotalEventsCount();
        }

        long touchEventsCount = 0L;
        if (this.touchListener != null) {
            touchEventsCount = this.touchListener.getTotalTouchEventsCount();
        }

        long eventCountSum = textEventsCount + touchEventsCount + (Long) orientationEventData.third
                + (Long) motionEventData.third;
        long signalCode = encodeSignal((int) sensorSum, (int) eventCountSum, (int) dtDsSessionLengthMillis);

        // getDciStatus is read here, before the hash check further down, so a status change made
        // in this build first shows up in the next one.
        String js = tuple2.second + "" + tuple1.second + "" + orientationEventData.second + "" + motionEventData.second + "" + sensorSum + "" + dtDsSessionLengthMillis + "" + textEventsCount + "" + touchEventsCount + "" + orientationEventData.third + "" + motionEventData.third + "" + SensorState.lastEventTime * 1000L + "" + dsCollectTimeMicros + "" + SensorState.sessionId + "" + signalCode + "" + SensorState.startTimeMillis + "" + getDciStatus();

        // js2 is copied before suffixing, so the main map and the CPR map carry differently
        // suffixed versions of the same fields.
        String js2 = js;

        js += StringTable.resolve("");
        js2 += StringTable.resolve("");
        String dsPayload = "";
        dsPayload = dsPayload + isJSThread;
        dsPayload = dsPayload + "" + isBGProc;

        // Unchecked casts: a ClassCastException here is caught and logged by collectSignals.
        String dsOrientationBgAsyncA = (String) ((Pair) orientationEventData.first).first;
        String dsOrientationBgAsyncB = (String) ((Pair) orientationEventData.first).second;
        String dsMotionBgAsyncA = (String) ((Pair) motionEventData.first).first;
        String dsMotionBgAsyncB = (String) ((Pair) motionEventData.first).second;


        // Entries run in this order: a fixed leading pair, the JS signals if configured, the CPR
        // signal, then the ordered map entries.
        ArrayList dsContent = new ArrayList<Pair<String, String>>();
        dsContent.add(new Pair<String, String>("", StringTable.resolve("")));
        if (dciConfig != null && dciConfig.getJsSignals() != null) {
            dsContent.add(new Pair<String, String>(StringTable.resolve(""), dciConfig.getJsSignals()));
        }
        // The config's CPR signal, when present, overrides the one stored in TokenStore, and null
        // becomes "".
        String cprSignal = TokenStore.getInstance().getCprSignal();
        if (dciConfig != null && dciConfig.getCprSignal() != null) {
            cprSignal = dciConfig.getCprSignal();
        }
        if (cprSignal == null || cprSignal.equals("")) {
            cprSignal = "";

        }
        dsContent.add(new Pair<String, String>(StringTable.resolve(""), cprSignal));

        // When the SHA-256 of the server-side signal differs from the last stored hash, the status
        // is set to 12.
        String ssData = "";
        if (getDciConfig() != null && getDciConfig().getServerSideSignal() != null) {
            ssData = getDciConfig().getServerSideSignal();
            String ssHash = NumberConverter.hashStringSHA256(ssData);
            if (!ssHash.equals(TokenStore.getInstance().getLastSSHash())) {
                setDciStatus(12);
            }

        }

        String cprData = TokenStore.getInstance().getCprSignalData();
        // These branches call systemInfo.getDeviceId, so initializeSystemInfoManager must have
        // succeeded first; otherwise collectSignals catches the exception and returns its default.
        if (dciConfig != null && dciConfig.getCprSignal() != null && dciConfig.getCprToken() != null) {
            cprData = dciConfig.getCprSignal() + StringTable.resolve("") + systemInfo.getDeviceId() + StringTable.resolve("") + dciConfig.getCprToken() + StringTable.resolve("") + StringTable.resolve("");
        }


        if (cprData == null || cprData.equals("")) {
            cprData = StringTable.resolve("") + systemInfo.getDeviceId() + StringTable.resolve("") + StringTable.resolve("");
        }


        // A LinkedHashMap keeps insertion order as the default output order. If two keys resolve
        // to the same string, the later put replaces the value but keeps the first key's position.
        LinkedHashMap valObjNew = new LinkedHashMap<String, Pair<String, String>>();
        valObjNew.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), ""));
        valObjNew.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), ""));
        valObjNew.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), ""));
        valObjNew.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), salt));
        valObjNew.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), dsSensorStatus));
        valObjNew.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), dsAsyncSignalsB));
        valObjNew.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), dsAsyncSignalsE));
        valObjNew.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), dsAndroidInfo));
        valObjNew.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), dsAsyncSignalsA));
        valObjNew.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), PerfState.measurement));
        valObjNew.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), js));
        valObjNew.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), dsAsyncSignalsC));
        valObjNew.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), PerfState.secondaryMeasurement));
        valObjNew.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), dsOrientationBgAsyncB));
        valObjNew.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), orientationBgEvts));
        valObjNew.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), dsOrientationBgAsyncA));
        valObjNew.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), dsMotionBgAsyncB));
        valObjNew.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), motionBgEvts));
        valObjNew.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), dsMotionBgAsyncA));
        valObjNew.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), dsPayload));
        valObjNew.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), dsJavaPart));
        valObjNew.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), dsCommonPart));
        valObjNew.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), dsAndroidPart));
        valObjNew.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), baseUrl == null ? "" : baseUrl));
        valObjNew.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), sdkTag));





        // Mirrors valObjNew entry for entry, except that js2 replaces js.
        LinkedHashMap cprValObj = new LinkedHashMap<String, Pair<String, String>>();
        cprValObj.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), ""));
        cprValObj.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), ""));
        cprValObj.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), ""));
        cprValObj.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), salt));
        cprValObj.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), dsSensorStatus));
        cprValObj.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), dsAsyncSignalsB));
        cprValObj.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), dsAsyncSignalsE));
        cprValObj.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), dsAndroidInfo));
        cprValObj.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), dsAsyncSignalsA));
        cprValObj.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), PerfState.measurement));
        cprValObj.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), js2));
        cprValObj.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), dsAsyncSignalsC));
        cprValObj.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), PerfState.secondaryMeasurement));
        cprValObj.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), dsOrientationBgAsyncB));
        cprValObj.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), orientationBgEvts));
        cprValObj.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), dsOrientationBgAsyncA));
        cprValObj.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), dsMotionBgAsyncB));
        cprValObj.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), motionBgEvts));
        cprValObj.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), dsMotionBgAsyncA));
        cprValObj.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), dsPayload));
        cprValObj.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), dsJavaPart));
        cprValObj.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), dsCommonPart));
        cprValObj.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), dsAndroidPart));
        cprValObj.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), baseUrl == null ? "" : baseUrl));
        cprValObj.put(StringTable.resolve(""), new Pair(StringTable.resolve(""), sdkTag));


        // When the config supplies an order, only the listed keys are emitted, in that order;
        // unknown keys are skipped and a repeated key adds its pair again.
        String[] order = null;
        if (dciConfig != null && dciConfig.getOrder() != null) {
            order = dciConfig.getOrder();
        }

        if (order != null) {
            for (String k : order) {
                if (valObjNew.containsKey(k) && valObjNew.get(k) != null)
                    dsContent.add((Pair<String, String>) valObjNew.get(k));
            }
        } else {
            for (Object v :
                    valObjNew.values()) {
                dsContent.add((Pair<String, String>) v);
            }

        }


        // Total build time in milliseconds, used only for the log line below.
        long dsFinalPayloadGenerationDuration = SystemClock.uptimeMillis() - startTime;

        Log2.i(StringTable.resolve(""), StringTable.resolve("") + dsFinalPayloadGenerationDuration + StringTable.resolve(""));
        // When the builder is disabled, this returns early and skips the reset and restart steps.
        if (SensorDataBuilder.disabled) {
            return StringTable.resolve("");
        }
        String dsSignal = SensorDataBuilder.getInstance().buildN(dsContent);
        // Once either sensor reaches 16 events, a second payload is built from the CPR map and
        // stored with ssData, cprData and cprSignal. This refreshes the token that the cached path
        // at the top returns.
        if ((Long) orientationEventData.third >= 16 || (Long) motionEventData.third >= 16) {
            ArrayList dsContentCPR = new ArrayList<Pair<String, String>>();
            dsContentCPR.add(new Pair<String, String>("", StringTable.resolve("")));
            if (dciConfig != null && dciConfig.getJsSignals() != null) {
                dsContentCPR.add(new Pair<String, String>(StringTable.resolve(""), dciConfig.getJsSignals()));
            }

            dsContentCPR.add(new Pair<String, String>(StringTable.resolve(""), cprSignal));


            if (order != null) {
                for (String k : order) {

                    if (cprValObj.containsKey(k) && cprValObj.get(k) != null)
                        dsContentCPR.add((Pair<String, String>) cprValObj.get(k));

                }
            } else {
                for (Object v :
                        cprValObj.values()) {
                    dsContentCPR.add((Pair<String, String>) v);
                }

            }
            // Stays null if the builder is disabled at this point, and put then receives null.
            String cpToken = null;
            if (!SensorDataBuilder.disabled) {
                cpToken = SensorDataBuilder.getInstance().buildN(dsContentCPR);
            }


            TokenStore.getInstance().put(cpToken, ssData, cprData, cprSignal);
        }
        String clientData = PowClient.getInstance().getSensorData();
        String dsToken = PowVerifier.getInstance().getToken();

        // Same join order as the cached path: signal, client data, verifier token, server signal,
        // CPR data.
        String datavec = "";

        datavec += dsSignal;
        datavec += "" + clientData;
        datavec += "" + dsToken;
        datavec += "" + ssData;
        datavec += "" + cprData;
        // Touch, text, focus, perf and sensor state are cleared after every full build. Motion and
        // orientation are reset only once either count reaches 128, so their data builds up across
        // builds until then.
        resetCollectors();
        if ((Long) orientationEventData.third >= 128 || (Long) motionEventData.third >= 128) {
            resetMotionOrientation();
        }

        restartSensorListeners();
        return datavec;
    }

    /**
     * Both resets share one try, so if orientation throws, motion is not reset.
     */
    public final void resetMotionOrientation() {
        try {
            orientationListener.reset();
            motionListener.reset();
        } catch (Exception ex) {
            CrashReporter.logException(ex);
        }
    }

    /**
     * One try covers all resets, so an exception skips every reset after the one that threw.
     */
    public final void resetCollectors() {
        try {
            if (this.touchListener != null) {
                this.touchListener.reset();
            }

            if (this.textEditListener != null) {
                this.textEditListener.reset();
            }
            if (editFocusMonitor != null) {
                editFocusMonitor.reset();
            }

            PerfState.reset();
            SensorState.reset();
        } catch (Exception ex) {
            CrashReporter.logException(ex);
        }
    }

    /**
     * Synchronized so it pairs with setDciStatus when builds run on the timer thread.
     */
    public synchronized int getDciStatus() {
        return dciStatus;
    }

    public DciConfig getDciConfig() {
        return dciConfig;
    }

    public MotionListener getMotionListener() {
        return motionListener;
    }

    /**
     * The static flag stays false on failure, so a later call tries again; failure is reported
     * with its own flag.
     */
    public synchronized void initializeAdditionalManager(Application app) {
        try {
            if (!additionalInfoInitialized && app != null) {
                additionalDeviceInfo = new DeviceInfoCollector(app);
                additionalInfoInitialized = true;
                onInitSuccess();
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
            onInitFailure(e.getMessage(), SDKInitFailure.COMMON_ADDITIONAL_DEVICE_INFO_FAILURE);
        }
    }

    /**
     * This has no null check on app and no try. Registering lifecycle callbacks ties the listener
     * to the Application.
     */
    public synchronized void initializeBackgroundEventManager(Application app) {
        if (!backgroundEventInitialized) {
            backgroundEventListener = new BackgroundEventListener();
            app.registerActivityLifecycleCallbacks(backgroundEventListener);
            backgroundEventInitialized = true;
            onInitSuccess();
        }
    }

    /**
     * The first call with a non-null app creates the config; later calls reconfigure it. Because
     * dciInitialized is static, another instance goes straight to reconfigureDci, which does
     * nothing while its own dciConfig is null.
     */
    public synchronized void initializeDCIManager(Application app, String Url_1, String Url_2, String Url_3, String cprSignal) {
        if (app != null && !dciInitialized) {
            if (dciConfig == null) {
                lastConfigDate = new Date();
                dciConfig = new DciConfig(app, Url_1, Url_2, Url_3, cprSignal);
                dciInitialized = true;
                onInitSuccess();
            }
        } else if (dciInitialized) {
            reconfigureDci(app, Url_1, Url_2, Url_3, cprSignal);
        }
    }

    /**
     * The flag is set only after setAll succeeds, so a failed attempt can be retried.
     */
    public synchronized void initializeSystemInfoManager(Application app) {
        if (!systemInfoInitialized && app != null) {
            try {
                systemInfo = new DeviceInfoCollector2();
                systemInfo.setAll(app);
                systemInfoInitialized = true;
                onInitSuccess();
            } catch (Exception e) {
                CrashReporter.logException(e);
                onInitFailure(e.getMessage(), SDKInitFailure.SYSTEM_INFO_FAILURE);
            }
        }
    }

    /**
     * Returns false when no config exists.
     */
    public synchronized Boolean isDCIAvailable() {
        return dciConfig != null ? dciConfig.isDCISignalAvailable() : false;
    }

    public OrientationListener getOrientationListener() {
        return orientationListener;
    }

    /**
     * The resolved default is returned when either listener is missing or the build throws; the
     * lock keeps one build from overlapping another on this instance.
     */
    public synchronized String collectSignals() {
        Log2.i(StringTable.resolve(""), StringTable.resolve(""));
        String signals = StringTable.resolve("");

        try {
            if (motionListener != null && orientationListener != null) {
                signals = buildSensorPayload();
            } else {
                Log2.e(StringTable.resolve(""), StringTable.resolve(""));
                return signals;
            }
        } catch (Exception e) {
            Log2.e(StringTable.resolve(""), StringTable.resolve(""), e);
            CrashReporter.logException(e);
        }
        Log2.i(StringTable.resolve(""), StringTable.resolve("") + signals);
        return signals;
    }

    public StringTable getTextListener() {
        return textEditListener;
    }

    public TouchSensorCollector getTouchListener() {
        return touchListener;
    }

    /**
     * Flags other than the two sensor failures fall through the switch and are reported at once.
     */
    @Override
    public void onInitFailure(String message, SDKInitFailure flag) {


        if (CYFMonitor.initCallback == null || sdkCallbackSent) return;

        // A sensor failure is only reported once both motion and orientation have failed.
        switch (flag) {
            case MOTION_SENSOR_FAILURE:
                motionFailed = true;
                if (!orientationFailed) return;
                break;
            case ORIENTATION_SENSOR_FAILURE:
                orientationFailed = true;
                if (!motionFailed) return;
                break;
        }
        sdkCallbackSent = true;

        CYFMonitor.initCallback.onSDKInitFailure(message);


    }

    /**
     * Each init step calls this, so whichever step finishes last can send the callback.
     * Orientation is consulted only when motion has not yet captured its minimum events.
     */
    @Override
    public void onInitSuccess() {
        if (CYFMonitor.initCallback == null || sdkCallbackSent)
            return;

        boolean validEventFound = (motionListener != null && motionListener.updateHasMinEventCaptured());

        if (!validEventFound) {
            validEventFound = (orientationListener != null && orientationListener.updateHasMinEventCaptured());
        }
        if (
                validEventFound
                        && backgroundEventInitialized
                        && systemInfoInitialized
                        && additionalInfoInitialized) {

            CYFMonitor.initCallback.onSDKInitSuccess();
            sdkCallbackSent = true;
        }
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public synchronized void setDciStatus(int status) {
        dciStatus = status;
    }

    /**
     * Does nothing until textEditListener exists, so a setTextListener call must come first. The
     * same focus listener goes to the window's view tree and to the text listener, and each call
     * adds another registration.
     */
    public void setFocusListener(Activity activity) {

        try {
            if (textEditListener != null) {
                if (editFocusMonitor == null) {
                    editFocusMonitor = new EditFieldTracker();
                }

                activity.getWindow().getDecorView().getRootView().getViewTreeObserver()
                        .addOnGlobalFocusChangeListener(editFocusMonitor.getFocusListener());
                textEditListener.setFocusListenerObserver(editFocusMonitor.getFocusListener());
            }
        } catch (Exception e) {
            Log2.e(StringTable.resolve(""), StringTable.resolve(""), e);
            CrashReporter.logException(e);
        }
    }

    /**
     * One collector is shared across every window passed in.
     */
    public void setTouchListener(Window window) {
        try {
            if (touchListener == null) {
                touchListener = new TouchSensorCollector();
            }
            touchListener.listen(window);
        } catch (Exception e) {
            Log2.e(StringTable.resolve(""), StringTable.resolve(""), e);
            CrashReporter.logException(e);
        }
    }

    /**
     * A start failure is routed to onInitFailure, which reports only once orientation has also
     * failed.
     */
    public synchronized void startMotionListener() {

        try {
            motionListener.start();
        } catch (Exception ex) {
            onInitFailure(ex.getMessage(), SDKInitFailure.MOTION_SENSOR_FAILURE);
            Log2.e(StringTable.resolve(""), StringTable.resolve(""), ex);
            CrashReporter.logException(ex);

        }
    }

    /**
     * Failure is reported under the orientation flag, the counterpart of startMotionListener.
     */
    public void startOrientationListener() {
        try {

            orientationListener.start();
        } catch (Exception ex) {
            onInitFailure(ex.getMessage(), SDKInitFailure.ORIENTATION_SENSOR_FAILURE);
            Log2.e(StringTable.resolve(""), StringTable.resolve(""), ex);
            CrashReporter.logException(ex);
        }
    }

    /**
     * Stop errors are only logged, so restartSensorListeners still goes on to start the listener.
     */
    public synchronized void stopMotionListener() {
        try {
            motionListener.stop();
        } catch (Exception ex) {
            Log2.e(StringTable.resolve(""), StringTable.resolve(""), ex);
            CrashReporter.logException(ex);
        }
    }

    public synchronized void stopOrientationListener() {
        try {
            orientationListener.stop();
        } catch (Exception ex) {
            Log2.e(StringTable.resolve(""), StringTable.resolve(""), ex);
            CrashReporter.logException(ex);
        }
    }

}
