/*
 * Observes an OrientationSensor it creates itself, and hands start, stop and reliability over to
 * it. Each sample it receives becomes a rotation matrix and then three angles in radians. Pitch
 * and roll go into the two series.
 */
package app.pow;

import android.app.Application;
import android.hardware.SensorManager;

import java.util.Observable;
import java.util.Observer;

/** Turns the OrientationSensor's samples into the device's pitch and roll. */
public class OrientationListener extends SensorSeries implements Observer {
    public final OrientationSensor sensor;

    public OrientationListener(Application app, InitListener listener) {
        super(listener);
        this.sensor = new OrientationSensor(app, listener);
        this.sensor.addObserver(this);
    }

    @Override
    public boolean start() {
        return sensor.start();
    }

    @Override
    public void stop() {
        sensor.stop();
    }

    @Override
    public boolean isDataUnreliable() {
        return sensor.isUnreliable();
    }

    @Override
    public void update(Observable observable, Object data) {
        OrientationData sample = (OrientationData) data;
        float[] rotation = new float[9];
        // getRotationMatrix returns false when the readings can't define a matrix, e.g. in free
        // fall. Such samples are dropped and don't count as events. The inclination matrix isn't
        // needed, so null is passed for it.
        if (SensorManager.getRotationMatrix(rotation, null, sample.accel, sample.magnetic)) {
            float[] angles = SensorManager.getOrientation(rotation, new float[3]);
            add(angles[1], angles[2]);
        }
    }
}
