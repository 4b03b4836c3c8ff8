/*
 * Decodes a raw machine status byte array into named flags, a pairing-key state and a machine
 * state. The constructor does all the work. It pads the input to eight bytes and keeps that array,
 * then reads single bits and bit groups from bytes 0 to 2. The grouped values go through the
 * lookup tables of the two nested enums. Both enums fall back to UNKNOWN for codes they do not
 * list, so any byte content yields a value. toString joins every field into one comma-separated
 * line.
 */
package com.brirerex.vertuonext.sdk.models;

import com.brirerex.ble2.ByteBufferManager;
import com.brirerex.ble2.Tracer;

import java.util.HashMap;
import java.util.Map;

public class MachineStatus {
    /**
     * Holds the padded array from the constructor. When the input already has eight or more bytes,
     * this is the caller's own array, and any extra bytes beyond eight are kept.
     */
    public byte[]       machineStatus;
    public boolean      bootloaderActive;
    public PairingKeyState machineBound;
    public boolean      errorPresent;
    public boolean      ledSignalingActive;
    public boolean      descalingNeeded;
    public boolean      cleaningNeeded;
    public boolean      waterTankEmpty;
    public boolean      brewingUnitClosed;
    public boolean      capsuleContainerFull;
    public boolean      manualProgCupLengthInProgress;
    public boolean      milkFrotherRunning;
    public MachineState machineStateVenus;

    /**
     * Machine state codes. Codes 15, 16, 24, 25, 27 to 32, and anything from 37 to 254 are not
     * listed, so valueOf resolves them to UNKNOWN.
     */
    public enum MachineState {
        UNKNOWN(255),
        FACTORY_RESET(0),
        HEATUP(1),
        READY(2),
        DESCALING_READY(3),
        BREWING(4),
        CLEANING(5),
        DESCALING(6),
        EMPTYING(7),
        DEVICE_ERROR(8),
        POWER_SAVE(9),
        COOLDOWN(10),
        SERVICE_MODE(11),
        STANDBY(12),
        UPDATING(13),
        RINSING(14),
        CAPSULE_READING(17),
        DESCALE_SEQUENCE_DECODING(18),
        TANK_EMPTY(19),
        DESCALING_PAUSED(20),
        INITIALIZATION(21),
        RINSING_READY(22),
        MAINTENANCE_MENU(23),
        CLEANING_PAUSED(26),
        EMPTYING_READY(33),
        CLEANING_READY(34),
        READY_OLD_CAPSULE(35),
        RINSING_PAUSED(36),;

        private int m_value;
        private static final Map<Integer, MachineState> map = new HashMap<>();
        static {
            for (MachineState machineState : MachineState.values()) {
                map.put(machineState.getValue(), machineState);
            }
        }
        public int getValue() {
            return m_value;
        }
        /**
         * Overloads the enum's built-in valueOf(String) by taking the numeric code instead. The
         * int is boxed for the map lookup, and an absent code falls through to UNKNOWN rather than
         * returning null.
         */
        public static MachineState valueOf(int pageType) {
            try {
                if (map.containsKey(pageType)) return map.get(pageType);
            } catch (ClassCastException e) {
                Tracer.getInstance()
                        .addLog(Tracer.TraceType.ERROR,"exception " + e.getMessage());
            }
            return UNKNOWN;
        }
        MachineState(int pageType) {
            m_value = pageType;
        }
    }

    /**
     * Pairing key states held in two bits of status byte 0. Codes 0 to 3 cover every two-bit
     * value, so the status decoding never produces UNKNOWN.
     */
    public enum PairingKeyState {
        UNKNOWN(255),
        NONE(0),
        TEMPORARY(1),
        FINAL(2),
        UNDEFINED(3),;

        private int m_value;
        private static final Map<Integer, PairingKeyState> map = new HashMap<>();
        static {
            for (PairingKeyState machineState : PairingKeyState.values()) {
                map.put(machineState.getValue(), machineState);
            }
        }
        public int getValue() {
            return m_value;
        }
        public static PairingKeyState valueOf(int pageType) {
            // map.get returns null for an unlisted code, which the check below turns into UNKNOWN.
            PairingKeyState state = map.get(pageType);
            if(state != null) {
                return state;
            }
            return UNKNOWN;
        }
        PairingKeyState(int pageType) {
            m_value = pageType;
        }
    }

    public MachineStatus(byte[] machineStatusBytes) {
        machineStatus = new byte[8];
        bootloaderActive = false;
        machineBound = PairingKeyState.UNKNOWN;
        errorPresent = false;
        ledSignalingActive = false;
        descalingNeeded = false;
        cleaningNeeded = false;
        waterTankEmpty = false;
        brewingUnitClosed = false;
        capsuleContainerFull = false;
        manualProgCupLengthInProgress = false;
        milkFrotherRunning = false;
        machineStateVenus = MachineState.UNKNOWN;

        // Appends zero bytes one at a time until the array is eight long, so the fixed indexes
        // below never go out of range. For example, a 2-byte input gains six zeros, so byte 2
        // reads as 0 and adds nothing to the machine state.
        while (machineStatusBytes.length < 8) {
            byte[] tmp = machineStatusBytes;
            machineStatusBytes = new byte[tmp.length + 1];
            System.arraycopy(tmp, 0, machineStatusBytes, 0, tmp.length);
            machineStatusBytes[machineStatusBytes.length - 1] = 0;
        }

        this.machineStatus = machineStatusBytes;

        bootloaderActive = ByteBufferManager.getBitValue(machineStatusBytes[0], 7);
        // Masks bits 6 and 5 of byte 0 and shifts them down into the range 0 to 3. For byte 0 =
        // 0x40, (0x40 & 0x60) >> 5 = 2, which is FINAL. The mask also clears the sign bits that
        // widening a negative byte to int would add.
        machineBound = PairingKeyState.valueOf((machineStatus[0] & 0x60) >> 5);
        errorPresent = ByteBufferManager.getBitValue(machineStatus[0], 4);
        ledSignalingActive = ByteBufferManager.getBitValue(machineStatus[0], 3);
        descalingNeeded = ByteBufferManager.getBitValue(machineStatus[0], 2);
        cleaningNeeded = ByteBufferManager.getBitValue(machineStatus[0], 1);
        waterTankEmpty = ByteBufferManager.getBitValue(machineStatus[0], 0);

        brewingUnitClosed = ByteBufferManager.getBitValue(machineStatus[1], 7);
        capsuleContainerFull = ByteBufferManager.getBitValue(machineStatus[1], 6);
        manualProgCupLengthInProgress = ByteBufferManager.getBitValue(machineStatus[1], 5);
        milkFrotherRunning = ByteBufferManager.getBitValue(machineStatus[1], 4);

        // Adds the low nibble of byte 1 to the high nibble of byte 2, which stays in place and is
        // not shifted. For byte 1 = 0x12 and byte 2 = 0x20, this gives 2 + 32 = 34, which is
        // CLEANING_READY. The masks keep the sum within 0 to 255, and both nibbles at 0xF give
        // 255, which is UNKNOWN.
        machineStateVenus = MachineState.valueOf((machineStatus[1] & 0x0f) + (machineStatus[2] & 0xf0));
    }

    @Override
    public String toString() {
        String value ="";

        value += "machineStatus = "+this.machineStatus+" ,";
        value += "bootloaderActive = "+this.bootloaderActive+" ,";
        value += "machineBound = "+this.machineBound+" ,";
        value += "errorPresent = "+this.errorPresent+" ,";
        value += "ledSignalingActive = "+this.ledSignalingActive+" ,";
        value += "descalingNeeded = "+this.descalingNeeded+" ,";
        value += "cleaningNeeded = "+this.cleaningNeeded+" ,";
        value += "waterTankEmpty = "+this.waterTankEmpty+" ,";
        value += "brewingUnitClosed = "+this.brewingUnitClosed+" ,";
        value += "capsuleContainerFull = "+this.capsuleContainerFull+" ,";
        value += "manualProgCupLengthInProgress = "+this.manualProgCupLengthInProgress+" ,";
        value += "milkFrotherRunning = "+this.milkFrotherRunning+" ,";
        value += "machineStateVenus = "+this.machineStateVenus+" ,";

        // Drops the trailing " ," that the last field leaves behind.
        value = value.substring(0, value.length() - 2);

        return value;
    }
}
