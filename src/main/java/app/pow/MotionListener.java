/*
 * Listens to the accelerometer and gyroscope on its own handler thread and keeps the latest vector
 * magnitude of each. At most every 100 ms, the current pair is appended through SensorSeries.add.
 * start can be called again because it first stops, so only one thread and one registration exist
 * at a time. Start succeeds when at least one of the two sensors registers, and reports a failure
 * otherwise.
 */
package app.pow;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.lormeto.cyfsecurity.SDKInitFailure;

/** Samples the magnitudes of acceleration and rotation rate, at most every 100 ms. */
public class MotionListener extends SensorSeries implements SensorEventListener {
    public final SensorManager sensorManager;
    public HandlerThread thread;
    public float acceleration;
    public float rotation;
    public long lastSampleTime;
    public boolean unreliable;

    public MotionListener(Application app, InitListener listener) {
        super(listener);
        this.sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    public synchronized boolean start() {
        stop();
        thread = new HandlerThread("motion");
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        Sensor accel = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor gyro = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        // The |= still tries the gyroscope when the accelerometer is missing; either sensor alone
        // is enough.
        boolean ok = accel != null && sensorManager.registerListener(this, accel, SensorManager.SENSOR_DELAY_GAME, handler);
        ok |= gyro != null && sensorManager.registerListener(this, gyro, SensorManager.SENSOR_DELAY_GAME, handler);
        if (!ok) {
            stop();
            if (listener != null) listener.onInitFailure("no motion sensor", SDKInitFailure.MOTION_SENSOR_FAILURE);
        }
        return ok;
    }

    @Override
    public synchronized void stop() {
        sensorManager.unregisterListener(this);
        if (thread != null) thread.quitSafely();
        thread = null;
        // Clearing the flag here means each start judges reliability afresh.
        unreliable = false;
    }

    @Override
    public synchronized boolean isDataUnreliable() {
        return unreliable;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] v = event.values;
        // Euclidean length of the x, y, z values; for example, (3, 4, 0) gives 5.
        float magnitude = (float) Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
        synchronized (this) {
            if (event.accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE) unreliable = true;
            if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) rotation = magnitude;
            else acceleration = magnitude;
        }
        long now = SystemClock.uptimeMillis();
        // Both sensors deliver on the one handler thread, so lastSampleTime is only touched there.
        // The paired value from the other sensor may be up to one event old.
        if (now - lastSampleTime < 100) return;
        lastSampleTime = now;
        add(acceleration, rotation);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
