package com.brirerex.ble2;

import static com.brirerex.ble2.BSTProtocol.FLAG_MASK_ALTERNATE_FLAG;
import static com.brirerex.ble2.BSTProtocol.FLAG_MASK_END_SN;
import static com.brirerex.ble2.BSTProtocol.FLAG_MASK_PADDING_FLAG;
import static com.brirerex.ble2.BSTProtocol.PACKET_SIZE;
import static com.brirerex.ble2.BSTProtocol.SND_PAYLOAD_SIZE;

import java.util.Arrays;

/**
 * One SN packet with its id, flags and payload, where trailing padding has been removed.
 */
public class BSTSnData {

    public byte[]           data       = null;
    public int              id         = 0;
    public int              flags      = 0;

    /**
     * Expects a full 20-byte packet; it reads aData[19] directly. Padding is stripped only when
     * the padding flag is set and the last N bytes all equal N.
     */
    public BSTSnData(byte[] aData) {
        // Parse the incoming data and set the Id, flag and cleaned value from padding...
        // 0: Id
        id = aData[0] & 0xFF;

        // 1: Flags
        flags = aData[1] & 0xFF;

        // 2+: Data
        if ((aData[1] & FLAG_MASK_PADDING_FLAG) != 0) {
            //Check if padding
            //Remove last LSB if flag is set
            int iPadding = aData[19] & 0xFF;
            boolean bPadding = false;
            // A padding value of 0 counts as valid, so the loop never runs and removePadding keeps
            // the full payload.
            if (iPadding <= SND_PAYLOAD_SIZE) {
                bPadding = true;
                for (int i=0;i<iPadding;i++) {
                    if ((aData[(SND_PAYLOAD_SIZE + 1) - i] & 0xFF) != iPadding) {
                        bPadding = false;
                        break;
                    }
                }
            }

            if (bPadding) {
                // Remove the padding bytes
                byte[] aPayload = new byte[aData.length-2];
                System.arraycopy(aData,2,aPayload,0,aData.length-2);
                this.data = removePadding(aPayload,aPayload.length);
            }
            else {
                this.data = new byte[aData.length-2];
                System.arraycopy(aData,2,this.data,0,aData.length-2);
            }
        }
        else {
            // Content without padding
            this.data = new byte[aData.length-2];
            System.arraycopy(aData,2,this.data,0,aData.length-2);
        }
    }

    public BSTSnData(int id,int flags, byte[] data) {
        this.id     = id;
        this.flags  = flags;

        // Remove the padding if necessary
        if ((flags & FLAG_MASK_PADDING_FLAG) != 0) {
            // Remove potential padding
            this.data = removePadding(data,data.length);
        }
        else {
            this.data = data;
        }
    }

    /**
     * Trusts the last byte without checking the other bytes. A last byte from 1 to 18 always trims
     * the array, so real data ending in such a byte is cut.
     */
    public final byte[]  removePadding(byte[] aData, int size) {
        byte[] aResult = aData;

        // Remove potential padding: the last byte gives the padding length
        int iPadding = aData[size-1] & 0xFF;
        if ((iPadding >= 0) && (iPadding <= SND_PAYLOAD_SIZE)) {
            aResult = Arrays.copyOf(aData, size - iPadding);
        }
        return aResult;
    }

    public byte[]           getData() { return data; }
    public int              getId() { return id; }
    /**
     * Returns null when data is longer than 18 bytes. A short payload is filled with its missing
     * length, the same layout initFromSendBuffer builds.
     */
    public byte[]           getRawBuffer(boolean bEndFlag, boolean bAlternateFlag) {
        // 0: Id
        // 1: Flags
        if (data.length > SND_PAYLOAD_SIZE) {
            // Size cannot be more than SND_PAYLOAD_SIZE
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR,"BSTSnData.getRawBuffer(): Bad buffer size! Too long!");
            return null;
        }

        byte[] aResult = new byte[PACKET_SIZE];
        aResult[0] = (byte)(id    & 0xFF);
        aResult[1] = (byte)(flags & 0xFF);

        if (bEndFlag) {
            aResult[1] |= FLAG_MASK_END_SN;
        }

        if (bAlternateFlag) {
            aResult[1] |= FLAG_MASK_ALTERNATE_FLAG;
        }

        // 2+: Data
        System.arraycopy(data,0,aResult,2,data.length);

        // Set the padding if needed below.
        // Add a padding if the last data is not a complete SND_PAYLOAD_SIZE
        if (SND_PAYLOAD_SIZE == data.length) {
            return aResult;
        }

        int iMissingSize    = SND_PAYLOAD_SIZE - data.length;

        // Add PKCS5PADDING in the remaining bytes
        for (int i=2 + data.length;i < PACKET_SIZE;i++) {
            aResult[i] = (byte)iMissingSize;
        }

        return aResult;
    }
    public boolean          hasEndFlag() {
        return ((this.flags & FLAG_MASK_END_SN) != 0);
    }
    public boolean          hasPaddingFlag() {
        return ((this.flags & FLAG_MASK_PADDING_FLAG) != 0);
    }
}
