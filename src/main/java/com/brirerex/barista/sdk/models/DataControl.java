/*
 * Packs and unpacks a data control value: bits 0 to 4 hold a data length of 0 to 31, bit 6 the
 * packet toggle flag and bit 7 the next-package flag. Bit 5 is dropped when decoding.
 */
package com.brirerex.barista.sdk.models;

import com.brirerex.ble2.ByteBufferManager;

public class DataControl {
    public int dataLength;
    public boolean dataPacketToggleFlag;
    public boolean hasNextPackage;

    public DataControl(){
        dataLength = 0;
        dataPacketToggleFlag = false;
        hasNextPackage = false;
    }

    public DataControl(boolean hasNextPackage, boolean dataPacketToggleFlag, short dataLength){
        // Lengths over 31 are masked to 5 bits, so 33 becomes 1.
        this.dataLength = dataLength & 0b00011111;
        this.dataPacketToggleFlag = dataPacketToggleFlag;
        this.hasNextPackage = hasNextPackage;
    }

    public DataControl(short value){
        dataLength = value & 0b00011111;
        dataPacketToggleFlag = ByteBufferManager.getBitValue(value, 6);
        hasNextPackage = ByteBufferManager.getBitValue(value, 7);
    }

    public short toShort(){
        // dataLength is added without masking, so set it only within 0 to 31. Length 5 with the
        // toggle flag gives 5 + 64 = 69.
        short result = (short)dataLength;
        if(dataPacketToggleFlag){
            result += 0b01000000;
        }
        if(hasNextPackage){
            result += 0b10000000;
        }
        return result;
    }

    @Override
    public String toString() {
        String str = "";
        str += "dataLength = " + dataLength + " ,";
        str += "dataPacketToggleFlag = " + dataPacketToggleFlag + " ,";
        str += "hasNextPackage = " + hasNextPackage + " ,";

        str = str.substring(0, str.length()-2);
        return str;
    }
}
