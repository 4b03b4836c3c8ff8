/*
 * Wraps one GATT characteristic for blocking reads and writes: the constructor parses the service
 * and characteristic UUID strings, and setBleLevel must then attach the gatt and characteristic
 * objects. readFromMachine and writeToMachine clear a response flag, issue the request while
 * holding one lock shared by all instances, and poll every millisecond until the flag is set, the
 * timeout passes, or an attached interface reports a disconnect. The listener callbacks accept
 * only the attached characteristic object; successful reads and matching notifications stamp the
 * read time and call the subclass's updateValues().
 */
package com.brirerex.ble2;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.Calendar;
import java.util.UUID;

 public abstract class AbstractCharacteristicHelper implements OnNotificationListener, OnReadListener, OnWriteListener
{
    protected BluetoothGatt m_bluetoothGatt;
    protected BluetoothGattCharacteristic m_gattCharacteristic;
    protected UUID m_serviceUUID;
    protected UUID m_characteristicUUID;
    /**
     * Optional; when null the wait loops ignore connection state and stop only on the response
     * flag or the timeout, and when set, isConnected() returning false ends the wait early.
     */
    protected BLEInterface m_bleInterfaceReference;
    protected boolean m_useReadListener; //Allows readFromMachine() on this characteristic
    protected boolean m_useWriteListener; //Allows writeToMachine() on this characteristic
    protected boolean m_useNotifications; //Uses setCharacteristicNotification() to receive update push from the device.
    protected boolean m_useIndications = false;
    /**
     * True only when both UUID strings parsed in initialize(); construction does not throw on bad
     * strings, so callers check isInitialized().
     */
    protected boolean m_initialized = false;
    /**
     * Wall-clock milliseconds of the last successful read or accepted notification; 0 until the
     * first one.
     */
    protected long m_lastReadUpdate = 0;
    protected long m_lastWriteUpdate = 0;

    /**
     * Static and non-final, so a change applies to every helper at once; 30000 ms makes a request
     * with no reply block for about 30 s.
     */
    public static int READ_TIMEOUT = 30000; //Timeout duration in milliseconds for any waiting for characteristic action
    public static int WRITE_TIMEOUT = 30000; //Timeout duration in milliseconds for any waiting for characteristic action
    /**
     * Cleared at the start of each request and polled by the matching wait loop; onWriteCompleted
     * sets the write flag for the attached characteristic.
     */
    protected boolean m_readResponseReceived = false;
    protected boolean m_writeResponseReceived = false;

    protected String m_strServiceUUID; //Set before initialization
    protected String m_strCharacteristicUUID; //Set before initialization

    /**
     * One lock for all instances, held from issuing a request until its wait ends, so across all
     * characteristics only one read or write from these methods runs at a time.
     */
    public static Object  StaticBusyLocker = new Object();

    /**
     * Must run before any read or write; callbacks compare the incoming characteristic with this
     * one by reference, so the same object the gatt stack reports back must be stored.
     */
    public void setBleLevel(BLEInterface bleInterface, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
    {
        m_bleInterfaceReference = bleInterface;
        m_bluetoothGatt = gatt;
        m_gattCharacteristic = characteristic;
    }

    /**
     * Leaves the interface reference unchanged, so unless an earlier call set it the wait loops do
     * not stop on disconnection.
     */
    public void setBleLevel(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
    {
        m_bluetoothGatt = gatt;
        m_gattCharacteristic = characteristic;
    }

    public AbstractCharacteristicHelper(String strServiceUUID, String strCharacteristicUUID, boolean useNotifications, boolean useReadListener, boolean useWriteListener)
    {
        m_strServiceUUID = strServiceUUID;
        m_strCharacteristicUUID = strCharacteristicUUID;
        m_useNotifications = useNotifications;
        m_useReadListener = useReadListener;
        m_useWriteListener = useWriteListener;

        // initialize() runs here, so the UUID strings must be given now; a bad string is only
        // logged and leaves isInitialized() false.
        initialize();
    }

    public final void initialize()
    {
        try
        {
            // UUID.fromString throws on a malformed string; if the service parses but the
            // characteristic does not, m_serviceUUID is set while m_initialized stays false.
            m_serviceUUID = UUID.fromString(m_strServiceUUID);
            m_characteristicUUID = UUID.fromString(m_strCharacteristicUUID);
            m_initialized = true;
        }
        catch (Exception e)
        {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "AbstractCharacteristicHelper.initialize():" + e.toString());
        }
    }

    public boolean useIndications()
    {
        return m_useIndications;
    }

    public boolean useNotifications()
    {
        return m_useNotifications;
    }

    /**
     * Invoked after a successful read completion or a notification for the attached
     * characteristic, once the read timestamp is updated; the subclass takes the new value from
     * there.
     */
    public abstract void updateValues();

    public long getLastReadUpdate() { return m_lastReadUpdate; }
    public long getLastWriteUpdate() { return m_lastWriteUpdate; }

    public UUID getServiceUUID()
    {
        return m_serviceUUID;
    }

    public UUID getCharacteristicUUID()
    {
        return m_characteristicUUID;
    }

    public BluetoothGattCharacteristic getBleCharacteristic()
    {
        return m_gattCharacteristic;
    }

    public byte[] getCharacteristicValues(BluetoothGattCharacteristic characteristic)
    {
        return characteristic.getValue();
    }

    public boolean isInitialized()
    {
        return m_initialized;
    }

    @Override
    public void onReadCompleted(BluetoothGattCharacteristic characteristic, BluetoothGattDescriptor descriptor, int status)
    {

        // A failed status leaves timestamps unchanged and skips updateValues().
        if (status != BluetoothGatt.GATT_SUCCESS)
        {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR,"AbstractCharacteristicHelper.onReadCompleted():GATT read failed with status : " + status);
            return;
        }

        if (characteristic == m_gattCharacteristic)
        {
            m_lastReadUpdate = Calendar.getInstance().getTimeInMillis();
            updateValues();
        }
        else
        {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR,"AbstractCharacteristicHelper.onReadCompleted() : Received a bad GATT characteristic");
            return;
        }
    }

    @Override
    public void onWriteCompleted(BluetoothGattCharacteristic characteristic, BluetoothGattDescriptor descriptor, int status)
    {
        if (status != BluetoothGatt.GATT_SUCCESS)
        {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR,"AbstractCharacteristicHelper.onWriteCompleted(): GATT write failed");
            return;
        }

        // Setting this flag is what ends the wait loop in writeToMachine before its timeout.
        if (characteristic == m_gattCharacteristic)
            m_writeResponseReceived = true;
        else
        {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR,"AbstractCharacteristicHelper.onWriteCompleted() : Received a bad GATT characteristic");
            return;
        }
    }

    @Override
    public void onNotificationReceived(BluetoothGattCharacteristic characteristic)
    {
        if (characteristic == m_gattCharacteristic)
        {
            m_lastReadUpdate = Calendar.getInstance().getTimeInMillis();
            updateValues();
        }
        else
        {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR,"AbstractCharacteristicHelper.onNotificationReceived() : Received a bad GATT characteristic");
            return;
        }
    }

    @SuppressLint("MissingPermission")
    public boolean readFromMachine()
    {
        try
        {
            if (m_gattCharacteristic != null)
            {
                if (!m_useReadListener)
                {
                    Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "AbstractCharacteristicHelper.readFromMachine():Trying to readFromMachine() a non readable characteristic");
                    return false;
                }

                // Cleared before the request is issued so a true left from an earlier read cannot
                // end this wait, and a reply arriving quickly is still seen.
                m_readResponseReceived = false;

                synchronized (StaticBusyLocker)
                {
                    // A false return means the request was not started; the thread sleeps 1 s
                    // while still holding the shared lock, delaying every other helper, then
                    // reports failure.
                    if (m_bluetoothGatt.readCharacteristic(m_gattCharacteristic) == false)
                    {
                        Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "AbstractCharacteristicHelper.readFromMachine(): characteristic read failed");
                        try
                        {
                            Thread.sleep(1000);
                        }
                        catch (Exception excp)
                        {

                        }
                        return false;
                    }

                    try
                    {
                        long timeStart = Calendar.getInstance().getTimeInMillis();

                        // Stops when the flag is set, when READ_TIMEOUT ms have passed (30000 by
                        // default, so about 30 s with no reply), or when an attached interface
                        // reports it is disconnected.
                        while ((!m_readResponseReceived) && (Calendar.getInstance().getTimeInMillis() - timeStart < READ_TIMEOUT) && ((m_bleInterfaceReference == null) || ((m_bleInterfaceReference != null) && (m_bleInterfaceReference.isConnected()))))
                        {
                            // Polling every millisecond while holding the lock means the flag must
                            // be set from another thread.
                            Thread.sleep(1);
                        }

                        if (!m_readResponseReceived)
                        {
                            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "AbstractCharacteristicHelper.readFromMachine(): GATT PANIC No response received!");
                        }
                    }
                    catch (Exception exc)
                    {
                        Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "AbstractCharacteristicHelper.readFromMachine():readFromMachine aborded. " + exc.toString());
                    }

                    if (m_readResponseReceived)
                    {
                        m_lastReadUpdate = Calendar.getInstance().getTimeInMillis();
                    }
                    else
                    {
                        Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "AbstractCharacteristicHelper.readFromMachine():" + m_characteristicUUID + " readFromMachine failed. No response");
                    }
                }

                return m_readResponseReceived;
            }
            else
            {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "AbstractCharacteristicHelper.readFromMachine(): Trying to readFromMachine() a null characteristic. Please check your initialization results.");
                return false;
            }
        }
        catch (Exception e)
        {
            // Any exception, for example from a gatt that setBleLevel never set, becomes a false
            // return here.
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "AbstractCharacteristicHelper.readFromMachine():" + e.toString());
            return false;
        }
    }

    /**
     * The caller must store the value in the characteristic before calling; unlike readFromMachine
     * there is no outer catch, so an exception from the gatt call reaches the caller.
     */
    @SuppressLint("MissingPermission")
    public boolean writeToMachine()
    {
        if (m_gattCharacteristic == null)
        {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "AbstractCharacteristicHelper.writeToMachine():Trying to writeToMachine() a null characteristic. Please check your initialization results.");
            return false;
        }

        if (!m_useWriteListener)
        {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "AbstractCharacteristicHelper.writeToMachine():Trying to writeToMachine() a non writable characteristic");
            return false;
        }

        m_writeResponseReceived = false;

        synchronized (StaticBusyLocker)
        {
            boolean error = false;
            // A null value is treated as a failed write and nothing is sent.
            if (m_gattCharacteristic.getValue() == null)
                error = true;
            else
            {
                if (m_bluetoothGatt.writeCharacteristic(m_gattCharacteristic) == false)
                    error = true;
            }

            if (error)
            {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "AbstractCharacteristicHelper.writeToMachine(): characteristic write failed");
                try
                {
                    Thread.sleep(1000);
                }
                catch (Exception excp)
                {

                }

                return false;
            }


            try
            {
                long timeStart = Calendar.getInstance().getTimeInMillis();

                while ((!m_writeResponseReceived) && (Calendar.getInstance().getTimeInMillis() - timeStart < WRITE_TIMEOUT) && ((m_bleInterfaceReference == null) || ((m_bleInterfaceReference != null) && (m_bleInterfaceReference.isConnected()))))
                {
                    Thread.sleep(1);
                }

                if (!m_writeResponseReceived)
                {
                    Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "AbstractCharacteristicHelper.writeToMachine(): GATT PANIC No response received!");
                }
            }
            catch (Exception exc)
            {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "AbstractCharacteristicHelper.writeToMachine():writeToMachine aborded. " + exc.toString());
            }
        }

        // Checked after the lock is released; the write timestamp is stamped only on a confirmed
        // write.
        if (m_writeResponseReceived)
            m_lastWriteUpdate = Calendar.getInstance().getTimeInMillis();
        else
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "AbstractCharacteristicHelper.writeToMachine():writeToMachine failed. No response");

        return m_writeResponseReceived;
    }
}
