/*
 * Shared logger that routes each message to Android's Log, at the level matching its trace type
 * and always under one tag.
 */
package com.brirerex.ble2;

import android.util.Log;

/**
 * Log sink of the BLE stack and the machine SDKs.
 */
public class Tracer {

    public enum TraceType { DEBUG, INFO, ERROR }

    private static final String TAG = "BLE2";
    private static Tracer instance;

    /**
     * Created on first use; synchronized so that concurrent first calls get a single instance.
     */
    public static synchronized Tracer getInstance() {
        if (instance == null) instance = new Tracer();
        return instance;
    }

    public void addLog(TraceType type, String message) {
        switch (type) {
            case ERROR: Log.e(TAG, message); break;
            case INFO: Log.i(TAG, message); break;
            default: Log.d(TAG, message); break;
        }
    }
}
