/*
 * Wraps one Android BLE GATT connection behind blocking calls: each operation starts an
 * asynchronous GATT request, then polls shared flags in a sleep loop until gattCallback sets them
 * or a timeout passes. The usual order is initialize, then connectToDevice, which connects and
 * then runs service discovery. Discovery binds the configured AbstractCharacteristicHelper objects
 * to the discovered characteristics and can switch on their notifications or indications.
 * gattCallback routes reads, writes and notifications to the matching helper and to an optional
 * ByteSequenceTransfer, and reports disconnections to registered DeviceConnectionListener objects.
 * stateReceiver watches the adapter and disconnects when Bluetooth turns off; dispose unregisters
 * it.
 */
package com.brirerex.ble2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/// <summary>
/// Interface to a BLE device
/// </summary>
public class BLEInterface
{
    public static int REQUEST_ENABLE_BT = 123;
    /**
     * Milliseconds that the MTU, disconnect, discovery, RSSI and adapter-enable waits allow for
     * their callback. At 100 ms per poll that is about 100 checks before a call gives up and
     * reports failure.
     */
    public static int CALLBACK_TIMEOUT = 10000;
    /**
     * Default connection wait in milliseconds; initialize copies it into connectionTimeout. With
     * 100 ms sleeps, 40000 ms means about 400 polls in each connectToDeviceOnly attempt before it
     * gives up.
     */
    public static int GATT_CONNECTION_TIMEOUT = 40000;
    /**
     * UUID of the descriptor that registerNotificationsOnly and mapCharacteristics look up on a
     * characteristic and write ENABLE_NOTIFICATION_VALUE or ENABLE_INDICATION_VALUE into;
     * UUID.fromString parses it at each use.
     */
    public static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * Set by initialize from the system BluetoothManager. connectToDeviceOnly(String, boolean)
     * resolves addresses through it, and initialize polls its enabled state.
     */
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Listeners are called in insertion order on whichever thread runs the connect, discovery or
     * GATT callback. addDeviceConnectionListener keeps each instance at most once.
     */
    public List<DeviceConnectionListener> connectionListeners = new ArrayList<>();

    public Context context = null;

    public boolean connectionPending = false;
    /**
     * The one GATT client this object tracks. The connect methods assign it, the disconnection
     * callback closes it and sets it back to null, and gattCallback refuses callbacks that come
     * from any other BluetoothGatt instance.
     */
    public BluetoothGatt bluetoothGatt = null;
    /**
     * Set by the connection callback for both connected and disconnected, so a wait loop ends on
     * any state change and not only on success. Each connect or disconnect clears it first, so an
     * event from an earlier session can't end the new wait.
     */
    public boolean stateChangeReceived = false;
    public boolean connected = false;
    /**
     * Status code of the latest connection-state callback, exposed by getLastStatusReceived. The
     * connect and disconnect methods reset it to 0 before they start.
     */
    public int lastStatus = 0;

    public ArrayList<BluetoothGattService> discoveredServices = null;
    /**
     * Set together with discoveryComplete in onServicesDiscovered. discoverServicesOnly needs both
     * before it treats discovery as finished; a disconnection clears only discoveryComplete.
     */
    public boolean servicesReady = false;
    public boolean discoveryComplete = false;
    /**
     * Copied from the discoverServicesOnly argument. When true, mapCharacteristics enables
     * notifications and indications during discovery and registerNotificationsOnly refuses to run.
     */
    public boolean autoRegisterNotifications = false;

    /**
     * Handshake for descriptor writes: cleared before each writeDescriptor and set by
     * onDescriptorWrite only on GATT_SUCCESS. A failed write therefore leaves it false until the
     * 500 ms wait runs out.
     */
    public boolean descriptorWriteDone = false;

    public boolean mtuCallbackReceived = false;
    public boolean mtuChanged = false;
    /**
     * Stays 23 until onMtuChanged reports success and stores the value it received; a failed
     * request leaves the earlier size in place.
     */
    public int mtuSize = 23;

    /**
     * Status of the last disconnection callback. It is reset to 0 at the start of every connect,
     * so a read reflects only the current session.
     */
    public int lastDisconnectionErrorCode = 0;

    public boolean rssiReceived = false;
    /**
     * Last successful reading from onReadRemoteRssi; getConnectedDeviceRSSI zeroes it before each
     * wait.
     */
    public int rssi = 0;


    /// <summary>
    /// Your characteristic list
    /// </summary>
    public ArrayList<AbstractCharacteristicHelper> characteristicHelpers = null;

    /// <summary>
    /// Your advance transfer
    /// </summary>
    public ByteSequenceTransfer byteSequenceTransfer = null;

    /**
     * When true, every disconnection callback clears the GATT cache before the connection is
     * closed. forceRefreshServicesAtDisconnection sets it.
     */
    public boolean forceRefreshServices = false;
    /**
     * One-shot flag: the next onServicesDiscovered refreshes the cache and then clears it.
     */
    public boolean forceRefreshAtDiscovery = false;

    /**
     * connectToDevice(String) tries this value first and retries with the opposite one.
     * connectToDeviceOnly(BluetoothDevice) ignores it and connects with autoConnect false.
     */
    public boolean autoConnect = false;


    /**
     * initialize resets it to GATT_CONNECTION_TIMEOUT, so a value from setConnectionTimeout only
     * lasts if it is set after initialize.
     */
    public int connectionTimeout = GATT_CONNECTION_TIMEOUT;

    /**
     * The connect methods fire connectionChanged with true once their wait sees the connection,
     * and the disconnection callback fires it with false. serviceDiscovered fires after
     * discoverServicesOnly maps the characteristics.
     */
    public interface DeviceConnectionListener {
        void connectionChanged(BluetoothDevice device, boolean isConnected);
        void serviceDiscovered(BluetoothDevice device);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /// <summary>
    /// When bluetooth got unexpectedly disconnected
    /// </summary>
    public final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only adapter state changes are handled. A missing state extra defaults to
            // BluetoothAdapter.ERROR, which matches no case and is ignored.
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        Tracer.getInstance().addLog(Tracer.TraceType.INFO, "BLUETOOTH OFF");
                        break;
                    // Disconnecting while the adapter is turning off lets the GATT callback close
                    // the connection while the stack can still deliver it. STATE_OFF only logs.
                    // disconnectDevice waits for that callback, so it runs off the main thread.
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Tracer.getInstance().addLog(Tracer.TraceType.INFO, "BLUETOOTH TURNED OFF");
                        new Thread(BLEInterface.this::disconnectDevice).start();
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Tracer.getInstance().addLog(Tracer.TraceType.INFO, "BLUETOOTH ON");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Tracer.getInstance().addLog(Tracer.TraceType.INFO, "BLUETOOTH TURNED ON");
                        break;
                }
            }
        }
    };

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /// <summary>
    /// Callback triggered when using the bluetooth interface
    /// </summary>
    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback(){
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Stray callbacks: any GATT that isn't the one held in bluetoothGatt, or any GATT
            // while none is held, is disconnected and closed so it can't keep a link open, and its
            // event is dropped.
            if (gatt != null)
            {
                if (bluetoothGatt == null) {
                    Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "BLEInterface.onConnectionStateChange():Receive a BluetoothGatt callback with a null bluetoothGatt!");
                    gatt.disconnect();
                    gatt.close();
                    return;
                }
                else if (gatt != bluetoothGatt) {
                    Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "BLEInterface.onConnectionStateChange():Receive a mismatch BluetoothGatt");
                    gatt.disconnect();
                    gatt.close();
                    return;
                }
            }

            // Only flags change here. Listeners hear about the connection from the connect method
            // after its wait loop sees connected, not from this callback.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                lastStatus = status;
                connected = true;
                stateChangeReceived = true;
                Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "BLEInterface.onConnectionStateChange():STATE_CONNECTED. You now need to discover services!");
            }
            else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // The cache refresh has to come before the close below, because refreshDeviceCache
                // returns at once when bluetoothGatt is null.
                if (forceRefreshServices)
                    refreshDeviceCache();

                // The status goes to two fields: lastDisconnectionErrorCode keeps it until the
                // next connect, while lastStatus is overwritten by every state change.
                lastDisconnectionErrorCode = status;
                lastStatus = status;
                discoveryComplete = false;
                connected = false;
                Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "BLEInterface.onConnectionStateChange():STATE_DISCONNECTED status="+status+" newState="+newState);
                // Setting this ends whichever wait is running, either a connect loop that is still
                // waiting or disconnectDevice.
                stateChangeReceived = true;

                // The tracked GATT is closed here, so after any disconnection a new connect must
                // create a fresh BluetoothGatt. This also runs when the callback's gatt argument
                // is null.
                if (bluetoothGatt != null) {
                    bluetoothGatt.disconnect();
                    bluetoothGatt.close();
                }
                if (gatt != null && gatt != bluetoothGatt) {
                    gatt.disconnect();
                    gatt.close();
                }

                // Listeners get the device of the GATT that was just closed, or null if none was
                // tracked. bluetoothGatt is cleared only after the loop, so getDevice() still
                // works while listeners run.
                for (int i = 0; i < connectionListeners.size(); i++) {
                    DeviceConnectionListener listener = (DeviceConnectionListener) connectionListeners.get(i);
                    if (bluetoothGatt != null)
                        listener.connectionChanged(bluetoothGatt.getDevice(), false);
                    else
                        listener.connectionChanged(null, false);
                }

                // Once this is null, getDevice returns null and changeMTU and disconnectDevice
                // report failure until the next connect.
                bluetoothGatt = null;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "BLEInterface.onServicesDiscovered():");

            // A mismatched GATT is only logged here, not closed. The waiting discoverServicesOnly
            // keeps polling until CALLBACK_TIMEOUT.
            if (gatt != bluetoothGatt) // check to see if this callback is for the current gatt object
            {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "BLEInterface.onServicesDiscovered():Receive a mismatch BluetoothGatt");
                return;
            }

            // The refresh runs before getServices is read. Clearing the flag limits it to this one
            // discovery.
            if (forceRefreshAtDiscovery) {
                refreshDeviceCache();
                forceRefreshAtDiscovery = false;
            }

            // The list is stored before the two flags are set, so when discoverServicesOnly sees
            // the flags, discoveredServices is already filled for mapCharacteristics.
            discoveredServices = (ArrayList<BluetoothGattService>) bluetoothGatt.getServices();
            servicesReady = true;
            discoveryComplete = true;
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Helpers are told only about successful reads. Every call here passes null as the
            // second argument.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "BLEInterface.onCharacteristicRead():Read response success received on characteristic " + characteristic.getUuid());

                // Matching is by object identity (see findCharacteristicHelper), so only
                // characteristics bound during mapCharacteristics reach a helper.
                AbstractCharacteristicHelper helper = findCharacteristicHelper(characteristic);
                if (helper!=null)
                    helper.onReadCompleted(characteristic, null, status);
            }
            else
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "BLEInterface.onCharacteristicRead():Read response failed with status " + status + " on characteristic " + characteristic.getUuid());

            // The transfer gets every read with its status, success or failure, after the helper
            // has been called.
            if (byteSequenceTransfer!=null)
                byteSequenceTransfer.onReadCompleted(characteristic, null, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS)
            {
                Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "BLEInterface.onCharacteristicWrite():Write response success received");
                mtuChanged = true;
                // The callback's value is stored as given, whatever size was requested, and
                // getMtuSize returns it.
                mtuSize = mtu;
            }
            else
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "BLEInterface.onMtuChanged():MTU change request failed");

            // Set on success and failure alike, so changeMTU stops waiting at the first answer and
            // then decides by mtuChanged.
            mtuCallbackReceived = true;
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssiRead, int status){
            // A failed read leaves rssi at the 0 that getConnectedDeviceRSSI set, while
            // rssiReceived still ends that wait.
            if (status == BluetoothGatt.GATT_SUCCESS)
                rssi = rssiRead;

            rssiReceived = true;
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Routed the same way as reads: the helper hears only successes, and the transfer
            // below gets every status.
            if (status == BluetoothGatt.GATT_SUCCESS)
            {
                Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "BLEInterface.onCharacteristicWrite():Write response success received on characteristic "+characteristic.getUuid());

                AbstractCharacteristicHelper helper = findCharacteristicHelper(characteristic);
                if (helper!=null)
                    helper.onWriteCompleted(characteristic, null, status);
            }
            else
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "BLEInterface.onCharacteristicWrite():Write response failed with status " + status+ " on characteristic "+characteristic.getUuid());

            if (byteSequenceTransfer!=null)
                byteSequenceTransfer.onWriteCompleted(characteristic, null, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notifications and indications carry no status. The characteristic goes to the
            // matching helper and to the transfer, and either one may be absent.
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "BLEInterface.onCharacteristicChanged():Notification received on " + characteristic.getUuid().toString());

            AbstractCharacteristicHelper helper = findCharacteristicHelper(characteristic);
            if (helper!=null)
                helper.onNotificationReceived(characteristic);

            if (byteSequenceTransfer!=null)
                byteSequenceTransfer.onNotificationReceived(characteristic);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // A failure is only logged. descriptorWriteDone stays false, and the waiting loop runs
            // out its 500 ms.
            if (status == BluetoothGatt.GATT_SUCCESS)
                descriptorWriteDone = true;
            else
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "BLEInterface.onDescriptorWrite(): Can't register to notification!");
        }
    };

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /// <summary>
    /// Connect to device
    /// </summary>
    /// <param name="device">Device info</param>
    /// <returns>true if successful</returns>
    public boolean connectToDevice(BluetoothDevice device) {
        // Connects by device object, then runs discovery with automatic notification registration.
        // Only the connect result is returned, so true can come back even when discovery or
        // mapping failed.
        lastDisconnectionErrorCode = 0;
        boolean result = connectToDeviceOnly(device);
        if (result)
            discoverServicesOnly(true);
        return result;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /// <summary>
    /// Connect to device
    /// </summary>
    /// <param name="device">Device info</param>
    /// <returns>true if successful</returns>
    public boolean connectToDeviceOnly(BluetoothDevice device) {
        try {
            if (device == null) {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "BLEInterface.connectToDeviceOnly() directly null device!");
                return false;
            }

            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "BLEInterface.connectToDeviceOnly() directly " + device.getAddress());

            // Every flag the callbacks set is cleared before connectGatt, so the wait below reacts
            // only to events from this attempt.
            lastDisconnectionErrorCode = 0;
            lastStatus = 0;
            stateChangeReceived = false;
            connected = false;
            servicesReady = false;
            discoveryComplete = false;

            // At API level S and above, connecting needs BLUETOOTH_CONNECT; older levels check
            // BLUETOOTH_ADMIN. The same two-branch check comes before GATT calls throughout the
            // class. Here a missing permission returns false without a log line.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }else {
                if (context.checkSelfPermission(Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }

            //this is the method you might want to change if you notice that your BLE devices are not working.
            bluetoothGatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);

            // A null GATT is only logged. No callback can then arrive, so the wait below runs the
            // full connectionTimeout, and the failure path handles the null.
            if (bluetoothGatt == null)
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "BLEInterface.connectToDeviceOnly():bluetooth GATT is null");

            long ticks = Calendar.getInstance().getTimeInMillis();
            // Ends at the first of: connected, any state change (including a disconnection the
            // callback has already closed), or connectionTimeout. With the default 40000 ms, a
            // device that never answers holds the caller for about 40 seconds.
            while (connected == false && Calendar.getInstance().getTimeInMillis() - ticks < connectionTimeout && stateChangeReceived == false)
                Thread.sleep(100);

            // The failure path closes the half-open GATT and clears every flag, so isConnected and
            // later calls see no connection. If the disconnection callback ran first,
            // bluetoothGatt is already null and only the flags are reset.
            if (!connected) {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "BLEInterface.connectToDeviceOnly():bluetooth GATT connection Failed");
                if (bluetoothGatt != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if (context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                            return false;//right now we don't have a method to gracefully quiting ble development
                        }
                    }else {
                        if (context.checkSelfPermission(Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
                            return false;//right now we don't have a method to gracefully quiting ble development
                        }
                    }

                    bluetoothGatt.disconnect();
                    bluetoothGatt.close();
                }
                bluetoothGatt = null;
                stateChangeReceived = false;
                connected = false;
                servicesReady = false;
                discoveryComplete = false;

                return false;
            }
            else {
                // Listeners hear about the new connection here, on the caller's thread, after the
                // wait. The device comes from the GATT, or is null if the reference was cleared
                // meanwhile.
                for (int i = 0; i < connectionListeners.size(); i++) {
                    DeviceConnectionListener listener = (DeviceConnectionListener) connectionListeners.get(i);
                    if (bluetoothGatt != null)
                        listener.connectionChanged(bluetoothGatt.getDevice(), true);
                    else
                        listener.connectionChanged(null, true);
                }
            }

        } catch (Exception e) {
            // Any exception, including InterruptedException from the sleep, is logged and turned
            // into false.
            String str = "BLEInterface.connectToDeviceOnly():" + e.toString();
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, str);
            return false;
        }

        return true;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /// <summary>
    /// Connect to device
    /// </summary>
    /// <param name="address">Device MAC address</param>
    /// <returns>true if successful</returns>
    public boolean connectToDevice(String address) {
        // Example with autoConnect false: a direct connect is tried first, and if it fails or
        // times out a second try uses autoConnect true. With the default timeout, the worst case
        // waits about 80 seconds before discovery is even attempted.
        lastDisconnectionErrorCode = 0;
        lastStatus = 0;
        boolean result = connectToDeviceOnly(address, autoConnect);
        if (!result) {
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "BLEInterface.connectToDevice() ==========================================");
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "BLEInterface.connectToDevice() retry with auto connect == " + !autoConnect);
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "BLEInterface.connectToDevice() ==========================================");
            result = connectToDeviceOnly(address, !autoConnect);
        }

        // Discovery runs once, after whichever attempt succeeded. Its result is not part of the
        // return value.
        if (result)
            discoverServicesOnly(true);

        return result;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /// <summary>
    /// Connect to device
    /// </summary>
    /// <param name="address">Device MAC address</param>
    /// <param name="autoConnect">autoConnect set to true or false</param>
    /// <returns>true if successful</returns>
    public boolean connectToDeviceOnly(String address, boolean autoConnect) {
        try
        {
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "BLEInterface.connectToDeviceOnly() "+address);

            // lastStatus is not reset here; connectToDevice(String) resets it once before the
            // first attempt.
            lastDisconnectionErrorCode = 0;
            stateChangeReceived = false;
            connected = false;
            servicesReady = false;
            discoveryComplete = false;

            // Previously connected device.  Try to connect.
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
            // A malformed address makes getRemoteDevice throw IllegalArgumentException, which the
            // catch below logs and turns into false.
            if (device == null) {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR,"BLEInterface.connectToDeviceOnly(): Device not found. Unable to connect");
                return false;
            }
            else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "BLEInterface.connectToDeviceOnly():Missing permission!");
                        return false;
                    }
                }else {
                    if (context.checkSelfPermission(Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
                        Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "MainActivity.connectToDeviceOnly():Missing permission!");
                        return false;
                    }
                }

                // Uses the caller's autoConnect flag and the default transport. The GATT is stored
                // before the wait, so the callback's identity check accepts its events.
                bluetoothGatt = device.connectGatt(context, autoConnect, gattCallback);

                long ticks = Calendar.getInstance().getTimeInMillis();
                // Same wait as the other overload: it ends on connection, on any state change, or
                // after connectionTimeout, polling every 100 ms.
                while (connected == false && Calendar.getInstance().getTimeInMillis() - ticks < connectionTimeout && stateChangeReceived == false)
                    Thread.sleep(100);

                // The cleanup closes the GATT directly, then clears the same flags as the other
                // overload so the object shows no connection.
                if (!connected) {
                    Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "BLEInterface.connectToDeviceOnly():bluetooth GATT connection Failed");
                    if (bluetoothGatt != null) {
                        bluetoothGatt.disconnect();
                        bluetoothGatt.close();
                    }
                    bluetoothGatt = null;
                    stateChangeReceived = false;
                    connected = false;
                    servicesReady = false;
                    discoveryComplete = false;

                    return false;
                }
                else {
                    for(int i = 0; i < connectionListeners.size(); i++) {
                        DeviceConnectionListener listener = (DeviceConnectionListener)connectionListeners.get(i);
                        if (bluetoothGatt!=null)
                            listener.connectionChanged(bluetoothGatt.getDevice(), true);
                        else
                            listener.connectionChanged(null, true);
                    }
                }
            }
        }
        catch (Exception e)
        {
            String str = "BLEInterface.connectToDeviceOnly():"+e.toString();
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, str);
            return false;
        }

        return true;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /// <summary>
    /// Context given at initialization
    /// </summary>
    public Context GetParentContext() {
        return context;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /// <summary>
    /// Register a callback for the Device Connection
    /// Trigger when the BLE device is connected to the Phone
    /// </summary>
    public void addDeviceConnectionListener(DeviceConnectionListener listener) {
        // Duplicate registrations are ignored, so a listener is told about each event once.
        // contains compares with equals, and so does remove in removeDeviceConnectionListener.
        if(connectionListeners.contains(listener))
            return;
        connectionListeners.add(listener);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /// <summary>
    /// Change the MTU of the connection
    ///
    /// You will want to play with this value to see which value works with your device
    /// </summary>
    /// <param name="mtu">New MTU</param>
    /// <returns>true if change is successful</returns>
    public boolean changeMTU(int mtu) {
        try {
            // Both flags are cleared first, so an answer to an earlier request can't end this
            // wait.
            mtuChanged = false;
            mtuCallbackReceived = false;

            if (bluetoothGatt == null)
            {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "BLEInterface.changeMTU():bluetoothGatt is null. Check your connection state before calling this method.");
                return false;
            }
            else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "BLEInterface.changeMTU():Missing permission!");
                        return false;
                    }
                }else {
                    if (context.checkSelfPermission(Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
                        Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "MainActivity.changeMTU():Missing permission!");
                        return false;
                    }
                }

                // The wait below ends when the callback arrives or after CALLBACK_TIMEOUT (10000
                // ms), polling every 100 ms.
                bluetoothGatt.requestMtu(mtu);

                long ticks = Calendar.getInstance().getTimeInMillis();
                while (mtuChanged == false && Calendar.getInstance().getTimeInMillis() - ticks < CALLBACK_TIMEOUT && mtuCallbackReceived == false)
                    Thread.sleep(100);

                // Example: changeMTU(185) answered with success and 185 sets mtuSize to 185 and
                // returns true. A failure callback ends the wait at once but leaves mtuChanged
                // false, so false is returned and mtuSize keeps its old value.
                if (!mtuChanged) {
                    Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "BLEInterface.changeMTU():Failed");
                    return false;
                }
                else
                    return mtuChanged;
            }
        }
        catch (Exception e)
        {
            // Exceptions, including an interrupt during the sleep, are logged and returned as
            // false.
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "BLEInterface.changeMTU():"+e.toString());
            return false;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /// <summary>
    /// disconnect the Device
    /// </summary>
    /// <returns>Returns true if disconnected</returns>
    public boolean disconnectDevice() {
        try {
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "BLEInterface.disconnectDevice()");
            if (bluetoothGatt!=null) {
                lastStatus = 0;
                // Cleared so only the disconnection callback for this request can end the wait.
                stateChangeReceived = false;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "BLEInterface.disconnectDevice():Missing permission!");
                        return false;
                    }
                }else {
                    if (context.checkSelfPermission(Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
                        Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "MainActivity.disconnectDevice():Missing permission!");
                        return false;
                    }
                }

                // Only disconnect is called here. The callback closes the GATT and clears
                // bluetoothGatt, so after success this object holds no GATT.
                bluetoothGatt.disconnect();

                long ticks = Calendar.getInstance().getTimeInMillis();
                // Stops once connected drops, a state change arrives, or CALLBACK_TIMEOUT passes.
                // If connected is already false, the loop exits at once and true is returned.
                while (connected == true && Calendar.getInstance().getTimeInMillis() - ticks < CALLBACK_TIMEOUT && stateChangeReceived == false)
                    Thread.sleep(100);

                // Success is judged by connected alone, so a state change that still reports
                // connected gives false.
                if (connected)
                {
                    Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "BLEInterface.disconnectDevice():Failed");
                    return false;
                }
                return true;
            }
            else {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "BLEInterface.disconnectDevice(): Bluetooth Gatt is null.");
                return false;
            }
        } catch (Exception e) {
            // Exceptions, such as an interrupt during the sleep, are logged and fall through to
            // the false return below.
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "BLEInterface.disconnect():"+e.toString());
        }

        return false;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /// <summary>
    /// Discover the services of the device
    /// </summary>
    /// <param name="registerNotificationsAutomatically">Automatically set to TRUE - otherwise you will need to call registerNotificationsOnly</param>
    /// <returns>true if successful</returns>
    public boolean discoverServicesOnly(boolean registerNotificationsAutomatically) {
        try {
            // Stored before discovery starts so mapCharacteristics, which this method calls, sees
            // the choice.
            autoRegisterNotifications = registerNotificationsAutomatically;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "BLEInterface.discoverServicesOnly():Missing permission!");
                    return false;
                }
            }else {
                if (context.checkSelfPermission(Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
                    Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "MainActivity.discoverServicesOnly():Missing permission!");
                    return false;
                }
            }

            // Needs a live bluetoothGatt. If it is null, the NullPointerException is caught below
            // and false is returned.
            bluetoothGatt.discoverServices();

            //wait for notification on services
            long ticks = Calendar.getInstance().getTimeInMillis();
            // Either flag ends the wait. Both are set together in onServicesDiscovered, after
            // discoveredServices is filled.
            while (discoveryComplete == false && Calendar.getInstance().getTimeInMillis() - ticks < CALLBACK_TIMEOUT && servicesReady == false)
                Thread.sleep(100);

            // Listeners get serviceDiscovered even when mapCharacteristics fails. The method
            // returns the mapping result, not just whether discovery succeeded.
            if (discoveryComplete && servicesReady) {
                boolean result = mapCharacteristics();

                for (int i = 0; i < connectionListeners.size(); i++) {
                    DeviceConnectionListener listener = (DeviceConnectionListener) connectionListeners.get(i);
                    if (bluetoothGatt != null)
                        listener.serviceDiscovered(bluetoothGatt.getDevice());
                }

                return result;
            }
            else
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "BLEInterface.connectToDevice():Failed to discover services");

        } catch (Exception e1) {
            String str = "BLEInterface.discoverServices():" + e1.toString();
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, str);
            return false;
        }

        return false;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /// <summary>
    /// Register for notification to all characteristics that require it
    /// This is done automatically by the interface
    /// But if you discover the services differently, then you need to do this manually
    /// </summary>
    /// <returns>true if successful</returns>
    public boolean registerNotificationsOnly() {
        try {
            // Refuses when discovery has already registered automatically, so descriptors aren't
            // written twice. Call discoverServicesOnly(false) before using this method.
            if (autoRegisterNotifications) {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "BLEInterface.registerNotifications(): Discover services has been done with autoRegisterNofification flag set to true!");
                return false;
            }
            else {
                // Register for notification on the Characteristic
                for (int i=0; i<characteristicHelpers.size(); i++) {
                    // Helpers are handled in list order. The first descriptor write that doesn't
                    // finish within 500 ms stops the loop with false, and later helpers stay
                    // unregistered.
                    AbstractCharacteristicHelper helper = (AbstractCharacteristicHelper)characteristicHelpers.get(i);

                    if (helper.useNotifications()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            if (context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "BLEInterface.registerNotifications():Missing permission!");
                                return false;
                            }
                        }else {
                            if (context.checkSelfPermission(Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
                                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "MainActivity.registerNotifications():Missing permission!");
                                return false;
                            }
                        }

                        // setCharacteristicNotification only enables delivery on the phone's side;
                        // the descriptor write then asks the remote device to send. A false
                        // result, or a characteristic without the descriptor, skips the write
                        // without failing.
                        if (bluetoothGatt.setCharacteristicNotification(helper.getBleCharacteristic(), true)) {
                            //Now need to enable on Descriptor
                            BluetoothGattDescriptor descriptor_cc = helper.getBleCharacteristic().getDescriptor(UUID.fromString(CLIENT_CHARACTERISTIC_CONFIG));
                            if (descriptor_cc != null) {
                                descriptor_cc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                descriptorWriteDone = false;
                                bluetoothGatt.writeDescriptor(descriptor_cc);

                                long ticks = Calendar.getInstance().getTimeInMillis();
                                // Polls every 10 ms for up to 500 ms, about 50 checks. Only one
                                // descriptor write is in flight at a time, because the next helper
                                // waits for this one.
                                while (descriptorWriteDone == false && Calendar.getInstance().getTimeInMillis() - ticks < 500)
                                    Thread.sleep(10);

                                if (!descriptorWriteDone)
                                    return false;
                            }
                        }
                    }
                    // A helper that uses both notifications and indications gets two descriptor
                    // writes, and the indication value, written last, is what the descriptor
                    // keeps.
                    if (helper.useIndications()) {
                        if (bluetoothGatt.setCharacteristicNotification(helper.getBleCharacteristic(), true)) {
                            //Now need to enable on Descriptor
                            BluetoothGattDescriptor descriptor_cc = helper.getBleCharacteristic().getDescriptor(UUID.fromString(CLIENT_CHARACTERISTIC_CONFIG));
                            if (descriptor_cc != null) {
                                descriptor_cc.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                                descriptorWriteDone = false;
                                bluetoothGatt.writeDescriptor(descriptor_cc);

                                long ticks = Calendar.getInstance().getTimeInMillis();
                                while (descriptorWriteDone == false && Calendar.getInstance().getTimeInMillis() - ticks < 500)
                                    Thread.sleep(10);

                                if (!descriptorWriteDone)
                                    return false;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "BLEInterface.registerNotifications(): " + e.toString());
            return false;
        }
        // True when every required write finished, and also when no helper uses notifications or
        // indications.
        return true;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /// <summary>
    /// the method when you need to Dispose of the object
    /// </summary>
    /// <returns>Returns true if the state receiver was unregistered</returns>
    public boolean dispose() {
        try {
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "BLEInterface.disposing");

            // Undoes the registration made at the end of initialize. If initialize never got that
            // far, unregisterReceiver throws IllegalArgumentException, which is logged and
            // returned as false. The GATT connection is left alone.
            context.unregisterReceiver(stateReceiver);
        } catch(Exception e) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "BLEInterface.dispose():"+e.toString());
            return false;
        }

        return true;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /// <summary>
    /// Refresh the device cache when the device disconnects
    /// </summary>
    public void forceRefreshServicesAtDisconnection(boolean b) {
        // Read by the disconnection callback; it stays in force for every later disconnection
        // until it is set to false.
        forceRefreshServices = b;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /// <summary>
    /// Refresh the device cache once, at the next service discovery
    /// </summary>
    public void forceRefreshServicesAtDiscoverServiceForDFU() {
        // Used up by the next onServicesDiscovered, which refreshes the cache and then clears the
        // flag.
        forceRefreshAtDiscovery = true;
    }

    /// <summary>
    /// obtain the helper for a specific characteristic
    /// </summary>
    /// <param name="uuid">The unique ID of the Characteristic</param>
    /// <returns>Returns the helper you can use to attach notifications or send data</returns>
    public AbstractCharacteristicHelper getCharacteristicHelper(String uuid) {
        // Both sides are upper-cased, so "abc" and "ABC" match; the first matching helper wins.
        // Needs characteristicHelpers to be non-null.
        for (int i=0; i<characteristicHelpers.size(); i++) {
            AbstractCharacteristicHelper helper = (AbstractCharacteristicHelper)characteristicHelpers.get(i);
            if(helper.getCharacteristicUUID().toString().toUpperCase().equals(uuid.toUpperCase()))
                return helper;
        }

        return null;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /// <summary>
    /// When the device is connected, there is a list of characteristic available
    /// </summary>
    /// <returns>Characteristic</returns>
    public List<AbstractCharacteristicHelper> getCharacteristics() {
        // Returns the live field, not a copy. After a discovery with no configured helpers, it is
        // the generated list of BasicCharacteristic objects.
        return characteristicHelpers;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /// <summary>
    /// When the device connected, you need to know the RSSI of the connection
    /// </summary>
    /// <returns>RSSI</returns>
    @SuppressLint("MissingPermission")
    public int getConnectedDeviceRSSI() {
        try {
            // Needs both the connected flag and a tracked GATT with a device; otherwise 0 comes
            // back without asking the device.
            if (isConnected() && bluetoothGatt!=null && bluetoothGatt.getDevice()!=null) {
                // If the stack doesn't accept the request, 0 is returned at once instead of
                // waiting.
                if (!bluetoothGatt.readRemoteRssi())
                    return 0;

                rssiReceived = false;
                rssi = 0;

                //wait for rssi response
                long ticks = Calendar.getInstance().getTimeInMillis();
                // Waits up to CALLBACK_TIMEOUT at 100 ms per poll. Every failure path returns 0,
                // so a failure can't be told apart from a reading of 0.
                while (rssiReceived == false && Calendar.getInstance().getTimeInMillis() - ticks < CALLBACK_TIMEOUT)
                    Thread.sleep(100);

                if (!rssiReceived) {
                    Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "BLEInterface.getConnectedDeviceRSSI(): no response received");
                    return 0;
                }
                else
                    return rssi;
            }
            else
                return 0;
        } catch (Exception e1) {
            String str = "BLEInterface.getConnectedDeviceRSSI():" + e1.toString();
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, str);
            return 0;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /// <summary>
    /// Device of the current GATT connection
    /// </summary>
    /// <returns>returns the device, or null when there is no connection</returns>
    public BluetoothDevice getDevice() {
        // Null after any disconnection, because the callback clears bluetoothGatt.
        if (bluetoothGatt!=null)
            return bluetoothGatt.getDevice();
        return null;
    }

    /**
     * Status from the most recent disconnection callback, or 0 if none has arrived since the last
     * connect.
     */
    public int getLastDisconnectionErrorCode() {
        return lastDisconnectionErrorCode;
    }

    /**
     * Status of the latest connected or disconnected callback, or 0 right after a connect or
     * disconnect has reset it.
     */
    public int getLastStatusReceived() {
        return lastStatus;
    }

    /**
     * 23 until a successful MTU change stores the value the callback reported.
     */
    public int getMtuSize(){
        return mtuSize;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /// <summary>
    /// initialize your bluetooth interface
    /// </summary>
    /// <param name="contextSpecific">specific context of your app - like your Main Activity</param>
    /// <param name="characteristics">Some characteristics of your device - you can be generic or use a predefined configuration</param>
    /// <returns>Return true if initialization is success</returns>
    public boolean initialize(Context contextSpecific, ArrayList<AbstractCharacteristicHelper> characteristics) {
        try{
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "BLEInterface.initialize()");

            // A null list is allowed: mapCharacteristics then builds a BasicCharacteristic for
            // every discovered characteristic.
            characteristicHelpers = characteristics;

            context = contextSpecific;

            // Resetting here discards any earlier setConnectionTimeout value.
            connectionTimeout = GATT_CONNECTION_TIMEOUT;

            // Initializes Bluetooth adapter.
            final BluetoothManager bluetoothManager =
                    (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();

            // Checks if Bluetooth is supported on the device.
            if (bluetoothAdapter == null) {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "BLEInterface.initialize(): No Bluetooth adapter");
                return false;
            }

            // If the adapter is off, the system enable request is launched. FLAG_ACTIVITY_NEW_TASK
            // lets startActivity work when the context is not an Activity.
            if(!bluetoothAdapter.isEnabled())
            {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                enableBtIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "BLEInterface.initialize():Missing permission!");
                        return false;
                    }
                }else {
                    if (context.checkSelfPermission(Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
                        Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "MainActivity.initialize():Missing permission!");
                        return false;
                    }
                }

                context.startActivity(enableBtIntent);
            }

            long ticks = Calendar.getInstance().getTimeInMillis();
            // Waits up to CALLBACK_TIMEOUT for the adapter to come on; an adapter that is already
            // on skips the wait.
            while (!bluetoothAdapter.isEnabled() && Calendar.getInstance().getTimeInMillis() - ticks < CALLBACK_TIMEOUT)
                Thread.sleep(100);

            if (!bluetoothAdapter.isEnabled()) {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "BLEInterface.initialize():Bluetooth not enabled");
                return false;
            }

            IntentFilter receiverFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);

            // The receiver is registered only after Bluetooth is on, so an initialize that fails
            // earlier leaves nothing for dispose to unregister.
            context.registerReceiver(stateReceiver, receiverFilter);
        }catch (Exception e)
        {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "BLEInterface.initialize():"+e.toString());
            return false;
        }

        return true;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /// <summary>
    /// Connection state of the device
    /// </summary>
    /// <returns>true if the device is connected</returns>
    public boolean isConnected(){
        // Reflects the last connection callback or connect cleanup, not a live query of the stack.
        return connected;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /// <summary>
    /// Remove the callback for the Device Connection
    /// </summary>
    public void removeDeviceConnectionListener(DeviceConnectionListener listener) {
        // Removes one matching listener; an unknown listener is ignored.
        connectionListeners.remove(listener);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /// <summary>
    /// Call to send a new Priority for the Bluetooth Connection
    /// </summary>
    /// <param name="priority">BluetoothGatt.CONNECTION_PRIORITY_HIGH or BluetoothGatt.CONNECTION_PRIORITY_LOW_POWER or BluetoothGatt.CONNECTION_PRIORITY_BALANCED</param>
    public void requestPriority(int priority) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "BLEInterface.requestPriority():Missing permission!");
                return;
            }
        }else {
            if (context.checkSelfPermission(Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "MainActivity.requestPriority():Missing permission!");
                return;
            }
        }

        // Needs a tracked GATT. The request's outcome is not reported back.
        bluetoothGatt.requestConnectionPriority(priority);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /// <summary>
    /// When connecting to device, you can use the autoConnect flag
    /// </summary>
    /// <param name="b">set to TRUE if you plan to use autoconnect feature</param>
    public void setAutoConnectFlag(boolean b) {
        // Read only by connectToDevice(String), for its first attempt.
        autoConnect = b;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /// <summary>
    /// Before connecting to the device you can setup
    /// the connectionTimeout
    /// </summary>
    /// <param name="timeout">in miliseconds</param>
    public void setConnectionTimeout(int timeout) {
        // Only the connect wait loops read this. Call it after initialize, which resets it.
        connectionTimeout = timeout;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public final AbstractCharacteristicHelper findCharacteristicHelper(BluetoothGattCharacteristic characteristic) {
        // Compares references, not UUIDs: the characteristic passed to a callback must be the same
        // object given to setBleLevel in mapCharacteristics. Returns the first match or null, and
        // needs characteristicHelpers to be non-null.
        for (int i=0; i<characteristicHelpers.size(); i++) {
            AbstractCharacteristicHelper helper = (AbstractCharacteristicHelper)characteristicHelpers.get(i);
            if(helper.getBleCharacteristic() == characteristic)
                return helper;
        }

        return null;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public final boolean mapCharacteristics() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "BLEInterface.mapCharacteristics():Missing permission!");
                    return false;
                }
            }else {
                if (context.checkSelfPermission(Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
                    Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "MainActivity.mapCharacteristics():Missing permission!");
                    return false;
                }
            }

            Tracer.getInstance().addLog(Tracer.TraceType.INFO, "BLEInterface.mapCharacteristics(): Start of process");

            // With configured helpers, every discovered characteristic is compared with every
            // helper, costing services × characteristics × helpers checks; for example, 3 services
            // of 4 characteristics and 5 helpers make 60 checks.
            if (characteristicHelpers!=null) {
                //connect the characteristics
                for (int i = 0; i < discoveredServices.size(); i++) {
                    BluetoothGattService service = (BluetoothGattService)discoveredServices.get(i);

                    for (int j = 0; j < service.getCharacteristics().size(); j++) {
                        BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic)service.getCharacteristics().get(j);

                        for(int k=0; k < characteristicHelpers.size(); k++) {
                            AbstractCharacteristicHelper helper = (AbstractCharacteristicHelper)characteristicHelpers.get(k);

                            // Logs which helper class has no service UUID or no characteristic
                            // UUID.
                            if(helper.getServiceUUID() == null)
                                Tracer.getInstance().addLog(Tracer.TraceType.ERROR,  "BLEInterface.mapCharacteristics(): service not bounded "+helper.getClass().toString());
                            else if(helper.getCharacteristicUUID() == null)
                                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "BLEInterface.mapCharacteristics(): characteristic not bounded "+helper.getClass().toString());

                            // A helper matches only when both its service and characteristic UUIDs
                            // match, so a characteristic UUID shared by two services binds only
                            // under the helper's own service. If a later characteristic matches
                            // again, it replaces the earlier binding.
                            if(helper.getServiceUUID().equals(service.getUuid()) && helper.getCharacteristicUUID().equals(characteristic.getUuid())) {
                                // setBleLevel gives the helper the GATT and this characteristic
                                // object; findCharacteristicHelper later relies on this same
                                // object.
                                helper.setBleLevel(bluetoothGatt, characteristic);

                                // Register for notification on the Characteristic
                                if (helper.useNotifications() && autoRegisterNotifications) {
                                    // Same sequence as registerNotificationsOnly, but here a write
                                    // that isn't accepted, or doesn't finish within 500 ms, never
                                    // aborts mapping; the loop moves on to the next helper.
                                    if (bluetoothGatt.setCharacteristicNotification(characteristic, true)) {
                                        //Now need to enable on Descriptor
                                        BluetoothGattDescriptor descriptor_cc = characteristic.getDescriptor(UUID.fromString(CLIENT_CHARACTERISTIC_CONFIG));
                                        if (descriptor_cc != null) {
                                            descriptor_cc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                            descriptorWriteDone = false;
                                            boolean success = bluetoothGatt.writeDescriptor(descriptor_cc);
                                            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "BLEInterface.mapCharacteristics(1): Activate notification descriptor written for characteristic (" + helper.getCharacteristicUUID().toString() + ") => " + success);
                                            // wait for the descriptor write before the next GATT operation
                                            if (success) {
                                                long ticks = Calendar.getInstance().getTimeInMillis();
                                                while (descriptorWriteDone == false && Calendar.getInstance().getTimeInMillis() - ticks < 500)
                                                    Thread.sleep(10);
                                            }
                                        }
                                    }
                                }
                                // Indications follow the same steps with ENABLE_INDICATION_VALUE.
                                // With both flags on, the indication write comes second and sets
                                // the value the descriptor keeps.
                                if (helper.useIndications() && autoRegisterNotifications) {
                                    if (bluetoothGatt.setCharacteristicNotification(characteristic, true)) {
                                        //Now need to enable on Descriptor
                                        BluetoothGattDescriptor descriptor_cc = characteristic.getDescriptor(UUID.fromString(CLIENT_CHARACTERISTIC_CONFIG));
                                        if (descriptor_cc != null) {
                                            descriptor_cc.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                                            descriptorWriteDone = false;
                                            boolean success = bluetoothGatt.writeDescriptor(descriptor_cc);
                                            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "BLEInterface.mapCharacteristics(1): Activate indication descriptor written for characteristic (" + helper.getCharacteristicUUID().toString() + ") => " + success);
                                            // wait for the descriptor write before the next GATT operation
                                            if (success) {
                                                long ticks = Calendar.getInstance().getTimeInMillis();
                                                while (descriptorWriteDone == false && Calendar.getInstance().getTimeInMillis() - ticks < 500)
                                                    Thread.sleep(10);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else {
                //list all services and all characteristic they contains.
                characteristicHelpers = new ArrayList<AbstractCharacteristicHelper>();

                // With no configured helpers, a generic helper is made for every characteristic of
                // every service, in discovery order, and the result becomes characteristicHelpers.
                for (int i = 0; i < discoveredServices.size(); i++) {
                    BluetoothGattService service = (BluetoothGattService)discoveredServices.get(i);

                    for (int j = 0; j < service.getCharacteristics().size(); j++) {
                        BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic)service.getCharacteristics().get(j);

                        // Tests the notify bit of the property mask. A mask with PROPERTY_NOTIFY
                        // (0x10) set gives a nonzero AND and so true; a mask without it gives 0
                        // and false.
                        boolean notificationSupported = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY)>0;
                        AbstractCharacteristicHelper helper = new BasicCharacteristic(service.getUuid().toString(), characteristic.getUuid().toString(), notificationSupported, true, true);
                        // Each helper is bound at once, so callbacks can find it by identity. This
                        // branch writes no descriptors, even when autoRegisterNotifications is on.
                        helper.setBleLevel(bluetoothGatt, characteristic);
                        characteristicHelpers.add(helper);
                    }
                }
            }

            Tracer.getInstance().addLog(Tracer.TraceType.INFO, "BLEInterface.mapCharacteristics(): Process ends successfully");
        }
        catch (Exception e) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "BLEInterface.mapCharacteristics(): "+e.toString());
            return false;
        }

        // Also true when no characteristic matched any helper; only an exception or a missing
        // permission returns false.
        return true;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /// <summary>
    /// Clears the device's GATT cache through the hidden refresh() method
    /// </summary>
    public final void refreshDeviceCache() {
        Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "BLEInterface.refreshDeviceCache() : Enter method needed = " + forceRefreshServices);

        // Called from the disconnection callback before the close and from onServicesDiscovered;
        // it does nothing without a tracked GATT and device.
        try {
            if (bluetoothGatt == null) {
                Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "BLEInterface.refreshDeviceCache() : m_bluetoothGatt is null!");
                return;
            }

            if (bluetoothGatt.getDevice() == null) {
                Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "BLEInterface.refreshDeviceCache() : m_bluetoothGatt.getDevice() is null!");
                return;
            }

            String str = "Unknown";
            // The bond state only feeds the log line below; any other value logs Unknown.
            switch (bluetoothGatt.getDevice().getBondState()) {
                case BluetoothDevice.BOND_NONE:
                    str = "NOT Bonded";
                    break;

                case BluetoothDevice.BOND_BONDED:
                    str = "Bonded";
                    break;

                case BluetoothDevice.BOND_BONDING:
                    str = "Bonding";
                    break;
            }
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "BLEInterface.refreshDeviceCache() : " + str);

            // refresh is not part of the public BluetoothGatt API, so reflection reaches it. If
            // the lookup or the call fails, the exception is logged at DEBUG level and nothing
            // else happens.
            Method localMethod = bluetoothGatt.getClass().getMethod("refresh", new Class[0]);

            if (localMethod != null) {
                // The Boolean the call returns is only logged; no state in this class depends on
                // it.
                boolean res = (Boolean)(localMethod.invoke(bluetoothGatt, new Object[0]));
                Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "BLEInterface.refreshDeviceCache() : Refreshing result " + res);
            }
        } catch (Exception e) {
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "BLEInterface.refreshDeviceCache() : " + e.toString());
        }
    }
}
