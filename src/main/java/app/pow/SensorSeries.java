/*
 * Base class for the sensor listeners. Subclasses push sample pairs through add, which counts
 * every event but keeps only the first 128 pairs. Readers fetch the encoded series, counts and
 * thresholds under the same lock. getSensorData encodes each series separately and sums their
 * checksums. reset empties the series and counts but leaves hasMinEventCaptured as it was.
 */
package app.pow;

import android.util.Pair;

import com.lormeto.cyfsecurity.CYFMonitor;

import java.util.ArrayList;
import java.util.List;

/**
 * Two series of sensor values (up to MAX_SAMPLES each) kept by MotionListener and
 * OrientationListener, encoded with TouchEncoder for the payload.
 */
abstract class SensorSeries {
    public static final int MIN_EVENTS = 16;
    public static final int MAX_SAMPLES = 128;

    public final InitListener listener;
    public final List<Float> seriesA = new ArrayList<>();
    public final List<Float> seriesB = new ArrayList<>();
    public long totalEventsCount;
    public long backgroundEventsCount;
    public boolean hasMinEventCaptured;

    SensorSeries(InitListener listener) {
        this.listener = listener;
    }

    public abstract boolean start();

    public abstract void stop();

    public abstract boolean isDataUnreliable();

    final void add(float a, float b) {
        boolean reachedMin;
        synchronized (this) {
            totalEventsCount++;
            // A separate tally of events that arrive while no activity is visible.
            if (!CYFMonitor.isActivityVisible()) backgroundEventsCount++;
            if (seriesA.size() < MAX_SAMPLES) {
                seriesA.add(a);
                seriesB.add(b);
            }
            // True on exactly the sixteenth event, so onInitSuccess fires once per count cycle. It
            // is called after the lock is released, so the listener can call back into this
            // object.
            reachedMin = totalEventsCount == MIN_EVENTS;
        }
        if (reachedMin && listener != null) listener.onInitSuccess();
    }

    static Pair<String, Long> encode(List<Float> series) {
        // Fewer than two values encode as an empty string with checksum 0.
        if (series.size() < 2) return new Pair<>("", 0L);
        float[] values = new float[series.size()];
        for (int i = 0; i < values.length; i++) values[i] = series.get(i);
        return TouchEncoder.encode(values);
    }

    public synchronized Triple2<Pair<String, String>, Long, Long> getSensorData() {
        Pair<String, Long> a = encode(seriesA);
        Pair<String, Long> b = encode(seriesB);
        return new Triple2<>(new Pair<>(a.first, b.first), a.second + b.second, totalEventsCount);
    }

    public synchronized long getTotalEventsCount() {
        return totalEventsCount;
    }

    public synchronized String getBackgroundEvent() {
        return String.valueOf(backgroundEventsCount);
    }

    public synchronized boolean isDataAvailable() {
        return totalEventsCount > 0;
    }

    public synchronized boolean updateHasMinEventCaptured() {
        hasMinEventCaptured = totalEventsCount >= MIN_EVENTS;
        return hasMinEventCaptured;
    }

    public synchronized void reset() {
        seriesA.clear();
        seriesB.clear();
        totalEventsCount = 0;
        backgroundEventsCount = 0;
    }
}
