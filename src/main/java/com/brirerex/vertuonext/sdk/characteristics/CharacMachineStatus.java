/*
 * Tracks the machine status reported on one characteristic and forwards each change to an optional
 * listener. updateValues hands the raw bytes to the MachineStatus constructor, stores the result
 * and then calls notificationCallback with either the new status or an error. getValue returns the
 * stored status and reads from the machine only while m_lastReadUpdate is zero. A listener sees
 * only changes decoded after it was registered.
 */
package com.brirerex.vertuonext.sdk.characteristics;

import com.brirerex.ble2.AbstractCharacteristicHelper;
import com.brirerex.ble2.Tracer;
import com.brirerex.vertuonext.machine.machine.VertuoNextMachine;
import com.brirerex.vertuonext.sdk.models.MachineStatus;

public class CharacMachineStatus extends AbstractCharacteristicHelper {
    public static String SERVICE_UUID = "06AA1920-F22A-11E3-9DAA-0002A5D5C51B";
    public static String CHARACTERISTIC_UUID = "06AA3A12-F22A-11E3-9DAA-0002A5D5C51B";

    public MachineStatus machineStatus = null;
    /**
     * Left null unless registerNotificationCallback is called; updateValues checks for null before
     * each use.
     */
    public VertuoNextMachine.NotificationCallback notificationCallback;

    public CharacMachineStatus() {
        super(SERVICE_UUID, CHARACTERISTIC_UUID, true, true, false);
    }

    /**
     * If the characteristic was not notified yet, force a read from the machine.
     * Otherwise the latest notified value will be returned.
     * @return MachineStatus
     */
    public MachineStatus getValue() {
        if(m_lastReadUpdate==0){
            Tracer.getInstance().addLog(    Tracer.TraceType.DEBUG,
                    "First get request for this notifying characteristic MachineStatus. A read from machine will be performed.");
            readFromMachine();
        }
        return machineStatus;
    }

    
    
	/**
	 * One listener slot: a new call replaces the previous listener, and passing null stops
	 * forwarding.
	 */
	public void registerNotificationCallback(VertuoNextMachine.NotificationCallback callback) {
		this.notificationCallback = callback;
		
	}

    
	@Override
	public void updateValues() {
	    if (m_gattCharacteristic == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacMachineStatus.updateValues(): try to use a null characteristic");
		    return;
		}

        byte[] value = getCharacteristicValues(m_gattCharacteristic);
        // A null payload returns early, so neither the listener nor the response flag is touched.
        if (value == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacMachineStatus.updateValues(): value received is null");
            return;
        }

		if (value.length > 0)
		{
			try
			{
				// All parsing of the payload happens inside MachineStatus; any exception it throws
				// lands in the catch below.
				machineStatus = new MachineStatus(value);
				Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "CharacMachineStatus.updateValues() : value updated");
				if(notificationCallback!=null){
					// Success is signalled as a null error with the new status.
					notificationCallback.onMachineStateChange(null, machineStatus);
				}
			}
			catch (Exception e)
			{
				Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "CharacMachineStatus.updateValues() : exception " + e.getMessage());
				if(notificationCallback!=null){
					// Failure is signalled as an error with a null status; only the message is
					// wrapped in a new Throwable, and machineStatus keeps its earlier value
					// because the assignment never ran.
					notificationCallback.onMachineStateChange(new Throwable(e.getMessage()), null);
				}
			}
            m_readResponseReceived = true;
		}
		else
		{
			// An empty payload is only logged; the listener is not called.
			Tracer.getInstance().addLog(Tracer.TraceType.ERROR,
					"CharacMachineStatus.updateValues() : Received a GATT characteristic with bad len");
		}
    }
	

	
	/**
	 * Get the CharacMachineStatus identification as a string 
	 * @return The service UUID and characteristic UUID string
	 */
	@Override
	public String toString() {
		return SERVICE_UUID + ":" + CHARACTERISTIC_UUID;
	}
}
