/*
 * Decodes a machine status byte array into named flags and two enums. The constructor reads the
 * first byte bit by bit through ByteBufferManager.getBitValue, takes a two-bit pairing state from
 * bits 5 and 6 of that byte, and takes a six-bit machine state from the upper six bits of the
 * second byte. Each nested enum turns the extracted integer into a constant through a lookup map
 * built once from values().
 */
package com.brirerex.barista.sdk.models;

import com.brirerex.ble2.ByteBufferManager;
import com.brirerex.ble2.Tracer;

import java.util.HashMap;
import java.util.Map;

public class MachineStatus
{
    public byte[]       rawMachineStatusBytes;
    public boolean      bootloaderActive;           // bit 0
    public PairingKeyState       machineBound;               // bits 5 & 6
    public boolean      errorPresent;               // bit 3
    public boolean      isMotorRunning;             // bit 4
    public boolean      isInductionHeatingActive;   // bit 5
    public boolean      isLastCmidValid;            // bit 6
    public boolean      isSetupComplete;            // bit 7
    public MachineState machineState;               // bits 10 to 15
    
    /**
     * Needs at least two bytes; a shorter array throws ArrayIndexOutOfBoundsException. Every
     * default set first is reassigned below, and rawMachineStatusBytes ends up referring to the
     * caller's array itself rather than a copy, so later writes to that array show through this
     * field.
     */
    public MachineStatus(byte[] machineStatusBytes)
    {
        rawMachineStatusBytes = new byte[8];
        bootloaderActive = false;   // Will be overwritten if data is available
        machineBound = PairingKeyState.UNKNOWN;   // Will be overwritten if data is available
        machineState = MachineState.UNKNOWN;
        errorPresent = false;
        isMotorRunning = false;
        isInductionHeatingActive = false;
        isLastCmidValid = false;
        isSetupComplete = false;
        
        rawMachineStatusBytes = machineStatusBytes;
        bootloaderActive = ByteBufferManager.getBitValue(rawMachineStatusBytes[0], 0);
        // Masking with 0x60 keeps bits 5 and 6, and the shift brings them into 0–3: for 0x40,
        // (0x40 & 0x60) >> 5 = 2, which is FINAL.
        machineBound = PairingKeyState.valueOf ((rawMachineStatusBytes[0] & 0x60) >> 5);
        errorPresent = ByteBufferManager.getBitValue(rawMachineStatusBytes[0], 3);
        isMotorRunning = ByteBufferManager.getBitValue(rawMachineStatusBytes[0], 4);
        isInductionHeatingActive = ByteBufferManager.getBitValue(rawMachineStatusBytes[0], 5);
        isLastCmidValid = ByteBufferManager.getBitValue(rawMachineStatusBytes[0], 6);
        isSetupComplete = ByteBufferManager.getBitValue(rawMachineStatusBytes[0], 7);
        // 0xFC drops the two low bits of the second byte and the shift leaves a value from 0 to
        // 63; the mask also removes the sign extension of the Java byte. For 0x08 the result is 2,
        // RECIPE_EXECUTING, and for 0x1C it is 7, RECIPE_PAUSED; results from 8 to 63 have no
        // constant and come back null.
        machineState = MachineState.valueOf ((rawMachineStatusBytes[1]  & 0xFC) >> 2);
    }

    @Override
    public String toString()
    {
        String str = "";

        str += "machineStatus = " + this.rawMachineStatusBytes + " ,";
        str += "bootloaderActive = " + this.bootloaderActive + " ,";
        str += "machineBound = " + this.machineBound + " ,";
        str += "errorPresent = " + this.errorPresent + " ,";
        str += "motorRunning = " + this.isMotorRunning + " ,";
        str += "inductionHeatingActive = " + this.isInductionHeatingActive + " ,";
        str += "lastCMIDValid = " + this.isLastCmidValid + " ,";
        str += "copyOfSetupComplete = " + this.isSetupComplete + " ,";
        str += "machineState = " + this.machineState + " ,";
     
        str = str.substring(0, str.length()-2); // remove trailing separator
        return str;
    }
    
    /**
     * Operating-state codes 0–7 decoded from the six-bit field; UNKNOWN is 255, a value that six
     * bits cannot hold.
     */
    public enum MachineState
    {
        UNKNOWN (255),
        STANDBY (0),
        READY (1),
        RECIPE_EXECUTING (2),
        LOCAL_SETTINGS_MODE (3),
        ERROR (4),
        OVERHEATED (5),
        OUT_OF_THE_BOX_SETTINGS (6),
        RECIPE_PAUSED (7);

        private int m_value;

        /**
         * Filled once by the static block from values(); valueOf only reads it.
         */
        private static final Map<Integer, MachineState> MAP_BY_VALUE = new HashMap<>();
        static
        {
            for(MachineState e : values())
            {
                MAP_BY_VALUE.put(e.getValue(), e);
            }
        }

        /**
         * Returns the constant whose value equals aValue, so 4 gives ERROR; values with no
         * constant give null from the map.
         */
        public static MachineState valueOf(int aValue)
        {
            try
            {
                MachineState retVal = MAP_BY_VALUE.get(aValue);

                return retVal;
            }
            catch (java.lang.ClassCastException e)
            {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "exception " + e.getMessage());
                return UNKNOWN;
            }
        }

        private MachineState(int aValue)
        {
            m_value = aValue;
        }

        public int getValue()
        {
            return m_value;
        }
    }
    
    /**
     * Pairing key states for the two-bit field; every possible result from 0 to 3 has a constant,
     * so decoding bits 5 and 6 always finds one.
     */
    public enum PairingKeyState
    {
        UNKNOWN (255),
        NONE (0),
        TEMPORARY (1),
        FINAL (2),
        UNDEFINED (3);

        private int m_value;

        private static final Map<Integer, PairingKeyState> MAP_BY_VALUE = new HashMap<>();
        static
        {
            for(PairingKeyState e : values())
            {
                MAP_BY_VALUE.put(e.getValue(), e);
            }
        }

        /**
         * Same map lookup as MachineState.valueOf; for a two-bit input, every value from 0 to 3 is
         * mapped.
         */
        public static PairingKeyState valueOf(int aValue)
        {
            try
            {
                PairingKeyState retVal = MAP_BY_VALUE.get(aValue);

                return retVal;
            }
            catch (java.lang.ClassCastException e)
            {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "exception " + e.getMessage());
                return UNKNOWN;
            }
        }

        private PairingKeyState(int aValue)
        {
            m_value = aValue;
        }

        public int getValue()
        {
            return m_value;
        }
    }
}
