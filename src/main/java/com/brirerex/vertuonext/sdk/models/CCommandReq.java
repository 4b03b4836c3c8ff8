/*
 * Models an outgoing command as a command ID, a sub-command ID, a data-control value and a
 * payload. When a request is built from raw values, the control short is unpacked into a
 * DataControl, and DataControl.toShort packs it back into the same bit layout. The default
 * constructor starts with zero IDs, a cleared control and a 16-byte payload.
 */
package com.brirerex.vertuonext.sdk.models;

import com.brirerex.ble2.ByteBufferManager;

public class CCommandReq {
    public short cmdID;
    public short subCmdID;
    public DataControl dataControl;
    public byte[] data;

  public CCommandReq() {
      cmdID = 0;
      subCmdID = 0;
      dataControl = new DataControl();
      data = new byte[16];
  }

  /**
   * The payload array is stored by reference, and dataControlToShort is split into its length and
   * flag bits by DataControl.
   */
  public CCommandReq(short cmdId, short subCmdId, short dataControlToShort, byte[] dataToSend) {
      cmdID = cmdId;
      subCmdID = subCmdId;
      dataControl = new DataControl(dataControlToShort);
      data = dataToSend;
  }

    @Override
    public String toString() {
        String result;

        result = "cmdID = " + cmdID + " ,";
        result += "subCmdID = " + subCmdID + " ,";
        result += "dataControl = " + dataControl + " ,";
        result += "data = " + data + " ,";
        return result.substring(0, result.length() - 2);
    }

    /**
     * This is an inner, non-static class, so each instance belongs to an enclosing CCommandReq.
     * Bit 5 of the control value is neither read nor written.
     */
    public class DataControl {
        public int dataLength;
        public boolean dataPacketToggleFlag;
        public boolean hasNextPackage;

        public DataControl() {
            dataLength = 0;
            dataPacketToggleFlag = false;
            hasNextPackage = false;
        }

        // Bits 0-4: data length, bit 6: toggle flag, bit 7: next package flag
        public DataControl(short byteToProceed) {
            dataLength = 0;
            dataPacketToggleFlag = false;
            hasNextPackage = false;

            // The 0x1F mask keeps bits 0-4, so the length ranges from 0 to 31. For 0xC5 this gives
            // 5.
            dataLength = byteToProceed & 0x1F;
            // For 0xC5, bits 6 and 7 are both set, so both flags become true.
            dataPacketToggleFlag = ByteBufferManager.getBitValue(byteToProceed, 6);
            hasNextPackage = ByteBufferManager.getBitValue(byteToProceed, 7);
        }

        /**
         * Rebuilds the control value by adding the flag bits to the length, so 0xC5 comes back as
         * 5 + 0x40 + 0x80 = 0xC5. The length is added without masking, so the round trip holds
         * only while dataLength stays within 0 to 31.
         */
        public short toShort() {
            short result = 0;

            result = (short)dataLength;
            if(dataPacketToggleFlag) {
                result += 0x40;
            }
            if(hasNextPackage) {
                result += 0x80;
            }
            return result;
        }

        @Override
        public String toString() {
            String result;

            result = "dataLength = " + dataLength + " ,";
            result += "dataPacketToggleFlag = " + dataPacketToggleFlag + " ,";
            result += "hasNextPackage = " + hasNextPackage + " ,";
            return result.substring(0, result.length() - 2);
        }
    }
}
