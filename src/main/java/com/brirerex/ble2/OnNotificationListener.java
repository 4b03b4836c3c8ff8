/*
 * Callback fired for each value the device pushes, handing over the GATT characteristic it arrived
 * on.
 */
package com.brirerex.ble2;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Told when the device pushes a new value of a characteristic (notification or indication).
 */
public interface OnNotificationListener {
    void onNotificationReceived(BluetoothGattCharacteristic characteristic);
}
