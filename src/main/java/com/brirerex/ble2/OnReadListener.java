/*
 * Callback for a finished GATT read, reporting the characteristic, the descriptor and the integer
 * GATT status of the request.
 */
package com.brirerex.ble2;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

/**
 * Told when a GATT read request has completed.
 */
public interface OnReadListener {
    void onReadCompleted(BluetoothGattCharacteristic characteristic, BluetoothGattDescriptor descriptor, int status);
}
