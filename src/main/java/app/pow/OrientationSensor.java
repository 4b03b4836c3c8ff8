/*
 * Streams paired accelerometer (or gravity) and magnetometer readings to Observable observers as
 * OrientationData, sampled on a dedicated HandlerThread. start registers the sensors and reports
 * failure to the InitListener. onSensorChanged caches the latest values of each kind and emits
 * once both are fresh and either 100 ms have passed or an immediate sample is flagged. stop
 * unregisters whatever is still registered and ends the thread. SensorFlags is shared state: start
 * writes sessionId, and onSensorChanged reads and clears stateFlagB.
 */
package app.pow;

import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.lormeto.cyfsecurity.SDKInitFailure;

import java.util.Observable;

class OrientationSensor extends Observable implements SensorEventListener {
    public static String logTag;

    public static String sensorServiceName;

    public static String failureKey;

    public static String initErrorMessage;

    public static String readErrorMsg;

    public static String gravityFailMsg;

    public static String accelFailMsg;

    public static String startFailMsg;

    public static String accuracyMsg;

    public static String magFailMsg;

    public static String threadName;

    static {
        OrientationSensor.initStrings(false);
    }

    public final InitListener listener;

    public SensorManager sensorManager;

    public Sensor accelerometer;

    public Sensor magnetometer;

    public Sensor gravitySensor;

    public boolean accelRegistered = false;

    public boolean magRegistered = false;

    public boolean gravityRegistered = false;

    public HandlerThread handlerThread;

    /**
     * These flags are set when a reading of each kind arrives and cleared after each emission, so
     * every notification needs a fresh reading from both sensors.
     */
    public boolean accelReady = false;

    public boolean magReady = false;

    public boolean unreliable = false;

    public long lastUpdateTime = 0;

    public float[] accelValues = new float[3];

    public float[] magValues = new float[3];

    public boolean firstSample = true;

    public OrientationSensor(Application app, InitListener initListener) {
        this.listener = initListener;
        try {
            // If this throws, sensorManager stays null and a later start call fails with a
            // NullPointerException.
            this.sensorManager = (SensorManager) app.getSystemService(OrientationSensor.sensorServiceName);
        } catch (NullPointerException e) {
            Logger2.e(OrientationSensor.logTag, OrientationSensor.initErrorMessage, e);
            ErrorReporter.logException(e);
        }
    }

    public static void initStrings(boolean reinit) {
        if (reinit) {
            OrientationSensor.initStrings(false);
        }
        OrientationSensor.initErrorMessage = StringDecoder.decode("");
        OrientationSensor.sensorServiceName = StringDecoder.decode("");
        OrientationSensor.gravityFailMsg = StringDecoder.decode("");
        OrientationSensor.accelFailMsg = StringDecoder.decode("");
        OrientationSensor.readErrorMsg = StringDecoder.decode("");
        OrientationSensor.logTag = StringDecoder.decode("");
        OrientationSensor.threadName = StringDecoder.decode("");
        OrientationSensor.startFailMsg = StringDecoder.decode("");
        OrientationSensor.accuracyMsg = StringDecoder.decode("");
        OrientationSensor.magFailMsg = StringDecoder.decode("");
        OrientationSensor.failureKey = StringDecoder.decode("");
    }

    public boolean isUnreliable() {
        return this.unreliable;
    }

    public boolean start() {
        // Types 1, 2 and 9 are Android's accelerometer, magnetic field and gravity sensors, and
        // rate 1 is SENSOR_DELAY_GAME. Passing the handler makes callbacks run on handlerThread
        // rather than the caller's thread.
        this.accelerometer = this.sensorManager.getDefaultSensor(1);
        this.magnetometer = this.sensorManager.getDefaultSensor(2);
        this.handlerThread = new HandlerThread(OrientationSensor.threadName);
        this.handlerThread.start();
        Handler h = new Handler(this.handlerThread.getLooper());
        this.accelRegistered = this.sensorManager.registerListener(this, this.accelerometer, 1, h);
        this.magRegistered = this.sensorManager.registerListener(this, this.magnetometer, 1, h);
        this.gravitySensor = this.sensorManager.getDefaultSensor(9);
        this.gravityRegistered = this.sensorManager.registerListener(this, this.gravitySensor, 1, h);
        // The gravity sensor replaces the raw accelerometer when it is available
        if (this.gravityRegistered) {
            this.sensorManager.unregisterListener(this, this.accelerometer);
            this.accelRegistered = false;
            // sessionId records which motion source feeds accelValues: 1 for gravity, 0 for the
            // raw accelerometer.
            SensorFlags.sessionId = 1;
        } else {
            SensorFlags.sessionId = 0;
        }
        this.firstSample = true;
        // Starting the clock here makes the first emission wait out the 100 ms window unless an
        // immediate sample is flagged.
        this.lastUpdateTime = SystemClock.uptimeMillis();
        // Success needs one motion sensor plus the magnetometer; otherwise stop undoes any partial
        // registration.
        if ((this.accelRegistered || this.gravityRegistered) && this.magRegistered) {
            return true;
        }
        Logger2.e(OrientationSensor.logTag, OrientationSensor.startFailMsg);
        if (!this.accelRegistered) {
            Logger2.e(OrientationSensor.logTag, OrientationSensor.accelFailMsg);
        } else if (!this.gravityRegistered) {
            Logger2.e(OrientationSensor.logTag, OrientationSensor.gravityFailMsg);
        }
        if (!this.magRegistered) {
            Logger2.e(OrientationSensor.logTag, OrientationSensor.magFailMsg);
        }
        InitListener initListener = this.listener;
        if (initListener != null) {
            initListener.onInitFailure(OrientationSensor.failureKey, SDKInitFailure.ORIENTATION_SENSOR_FAILURE);
        }
        // stop also quits the HandlerThread, and each start creates a fresh one.
        this.stop();
        return false;
    }

    public void stop() {
        if (this.magRegistered) {
            this.sensorManager.unregisterListener(this, this.magnetometer);
            this.magRegistered = false;
        }
        if (this.gravityRegistered) {
            this.sensorManager.unregisterListener(this, this.gravitySensor);
            this.gravityRegistered = false;
        }
        if (this.accelRegistered) {
            this.sensorManager.unregisterListener(this, this.accelerometer);
            this.accelRegistered = false;
        }
        // Clearing unreliable lets the accuracy warning be logged again in the next session.
        this.unreliable = false;
        Thread thread = this.handlerThread;
        if (thread != null && thread.isAlive()) {
            // quitSafely lets sensor callbacks already queued and due run before the looper exits.
            this.handlerThread.quitSafely();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            long now = SystemClock.uptimeMillis();
            // Accuracy 0 is SENSOR_STATUS_UNRELIABLE. The flag makes the warning log once per
            // session and is exposed through isUnreliable.
            if (!this.unreliable && event.accuracy == 0) {
                Logger2.w(OrientationSensor.logTag, OrientationSensor.accuracyMsg);
                this.unreliable = true;
            }
            switch (event.sensor.getType()) {
                case 1: 
                case 9: {
                    // The values are cloned because the framework may reuse the SensorEvent and
                    // its array for later readings.
                    this.accelValues = event.values.clone();
                    this.accelReady = true;
                    break;
                }
                case 2: {
                    this.magValues = event.values.clone();
                    this.magReady = true;
                    break;
                }
            }
            // Emit at most every 100 ms unless an immediate sample was requested
            if (!this.accelReady || !this.magReady || now - this.lastUpdateTime < 100 && SensorFlags.stateFlagB != 1) {
                return;
            }
            // elapsed is taken before lastUpdateTime moves on, so it is the gap since the previous
            // emission, or since start.
            long elapsed = now - this.lastUpdateTime;
            this.lastUpdateTime = now;
            // Any nonzero stateFlagB tags the sample as source 2, otherwise 1. The flag is then
            // reset, so one request yields one flagged sample.
            int source = SensorFlags.stateFlagB != 0 ? 2 : 1;
            SensorFlags.stateFlagB = 0;
            // Without setChanged, notifyObservers does nothing; observers are called on
            // handlerThread.
            this.setChanged();
            this.notifyObservers(new OrientationData(this.accelValues, this.magValues, this.lastUpdateTime, source, this.firstSample, elapsed));
            this.accelReady = false;
            this.magReady = false;
            this.firstSample = false;
        } catch (Exception e) {
            Logger2.w(OrientationSensor.logTag, OrientationSensor.readErrorMsg, e);
            ErrorReporter.logException(e);
        }
    }
}
