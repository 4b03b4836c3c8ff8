/*
 * Callback for a finished GATT write, reporting the characteristic, the descriptor and the integer
 * GATT status of that write request.
 */
package com.brirerex.ble2;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

/**
 * Told when a GATT write request has completed.
 */
public interface OnWriteListener {
    void onWriteCompleted(BluetoothGattCharacteristic characteristic, BluetoothGattDescriptor descriptor, int status);
}
