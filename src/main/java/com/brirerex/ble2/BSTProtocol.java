package com.brirerex.ble2;

import java.util.ArrayList;
import java.util.Calendar;

public class BSTProtocol {

    public static final byte    PROTOCOL_UNDEF              = (byte) 0xFF;

    // Application Level command protocol (value from 0x00 to 0x0F)
    public static final byte    PROTOCOL_CMD_INIT           = (byte) 0x01;

    public static final byte    PROTOCOL_CMD_NEXT           = (byte) 0x02;

    public static final byte    PROTOCOL_CMD_GET            = (byte) 0x04;

    public static final byte    PROTOCOL_CMD_DONE           = (byte) 0x05;

    public static final byte    PROTOCOL_CMD_ERR            = (byte) 0x0F;

    // Application Level Response protocol (value from 0x10 to 0x1F)
    public static final byte    PROTOCOL_RSP_INIT           = (byte) 0x11;

    public static final byte    PROTOCOL_RSP_NEXT           = (byte) 0x12;
    public final static byte    PROTOCOL_RSP_NONE           = (byte) 0x13;

    // Device (slave) state
    public static final byte    PROTOCOL_DSS_NEXT           = (byte) 0x01;
    public static final byte    PROTOCOL_DSS_GET            = (byte) 0x02;

    public static final byte    PROTOCOL_DSS_ERR            = (byte) 0x0F;

    /**
     * CMD packets use byte 0 as the header and bytes 1 to 19 as the payload; 19 is also the last
     * byte of the 20-byte packet.
     */
    public static final int     CMD_PAYLOAD_SIZE            = 19;
    public static final int     SND_PAYLOAD_SIZE            = 18;
    public static final int     RCV_PAYLOAD_SIZE            = 18;   // Partial buffer size
    /**
     * Every SN and command packet is 20 bytes.
     */
    public static final int     PACKET_SIZE                 = (2 + RCV_PAYLOAD_SIZE); // 20 bytes

    public static final byte FLAG_MASK_PADDING_FLAG = 0x04;
    public static final byte FLAG_MASK_END_SN = 0x01;
    public static final byte FLAG_MASK_ALTERNATE_FLAG = 0x02;

    /**
     * GET carries at most 18 payload bytes, the limit buildCMDPacket checks.
     */
    public final static int     MAX_GET_MISSING_SN  = 9;


    /**
     * Needs at least 5 bytes. Bytes 1-2 and 3-4 are big-endian unsigned 16-bit counts, for example
     * 0x01 0x00 gives 256. Always returns true.
     */
    public static boolean       parseResponseInit(final byte[] aBuffer, ArrayList<Integer> lResult) {

        int iRxMaxSnDataCount;
        int iTxMaxSnDataCount;

        // Got maxsize for RX first
        iRxMaxSnDataCount = ((aBuffer[1] & 0xFF) << 8) + (aBuffer[2] & 0xFF);

        // Got maxsize for TX
        iTxMaxSnDataCount = ((aBuffer[3] & 0xFF) << 8) + (aBuffer[4] & 0xFF);

        lResult.add(iRxMaxSnDataCount);
        lResult.add(iTxMaxSnDataCount);

        Tracer.getInstance().addLog(Tracer.TraceType.DEBUG,"BSTProtocol.parseResponseInit() : RCV max Batch size = " + iRxMaxSnDataCount + " SND max Batch size = " + iTxMaxSnDataCount + " bytes");

        return true;
    }
    /**
     * Index 0 means the firmware is not ready; it is still added to lResult before returning
     * false.
     */
    public static boolean       parseResponseNext(final byte[] aBuffer, ArrayList<Integer> lResult) {
        int iMaxSnDataIndex  = 0;

        //			 header			max SN data index
        // Buffer   = [0x12] 		   [0xNN]
        //          = [0x12] 		   [0x00]       -> 00: firmware not ready

        iMaxSnDataIndex = aBuffer[1] & 0xFF;
        lResult.add(iMaxSnDataIndex);

        if (iMaxSnDataIndex == 0) {
            // firmware not ready to provide data
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR,"BSTProtocol.parseResponseNext() : maxSN received 0. FW not ready! Ask Next again...");
            return false;
        }
        else {
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG,"BSTProtocol.parseResponseNext() : maxSN = " + iMaxSnDataIndex);
        }

        return true;
    }


    /**
     * Returns null for unsupported types, and for GET with null data or more than 18 bytes. Unused
     * bytes stay 0.
     */
    public static byte[]        buildCMDPacket(BSTCommandType iCmd, final byte[] cmdData) {
        long                lFiller = 0;
        byte[]              aData = null;
        byte[]              aResult = new byte[PACKET_SIZE];

        //Copy the command in first byte
        switch(iCmd) {
            case CMD_INIT:
                aResult[0] = PROTOCOL_CMD_INIT;
                // Add a dummy filler
                lFiller = Calendar.getInstance().getTimeInMillis();
                // The last byte varies with the clock (0 to 254), so repeated INIT or DONE packets
                // are not byte-identical.
                aResult[CMD_PAYLOAD_SIZE] = (byte)(lFiller % 255);
                break;

            case CMD_NEXT:
                aResult[0] = PROTOCOL_CMD_NEXT;
                break;

            case CMD_GET:
                if ((cmdData == null) || (cmdData.length > SND_PAYLOAD_SIZE)) {
                    return null;
                }

                aResult[0] = PROTOCOL_CMD_GET;
                // This copy is made so the caller's array is not held by the packet.
                aData = new byte[cmdData.length];
                System.arraycopy(cmdData,0,aData,0,cmdData.length);

                // Build the command by copying aData into the result buffer
                for (int i=0; i < aData.length; i++) {
                    aResult[1 + i] = aData[i];
                }
                break;

            case CMD_DONE:
                aResult[0] = PROTOCOL_CMD_DONE;
                // Add a dummy filler
                lFiller = Calendar.getInstance().getTimeInMillis();
                aResult[CMD_PAYLOAD_SIZE] = (byte)(lFiller % 255);
                break;

            default:
                return null;
        }

        return aResult;
    }
    /**
     * Unknown headers return UNDEFINED. RSP_NEXT with index 0 becomes RSP_NEXT_NOT_READY, which
     * bIsCorrect would otherwise reset to UNDEFINED.
     */
    public static BSTCommandType   parseMessage(final byte[] aBuffer,ArrayList<Integer> lResult) {

        BSTCommandType  iResult = BSTCommandType.UNDEFINED;
        boolean         bIsCorrect = false;

        if (aBuffer == null || aBuffer.length == 0) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR,"BSTProtocol.parseMessage(): receive empty frame");
            return BSTCommandType.UNDEFINED;
        }
        if (lResult == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR,"BSTProtocol.parseMessage(): receive empty list lResult");
            return BSTCommandType.UNDEFINED;
        }

        byte lHeader = aBuffer[0];

        switch(lHeader) {
            case PROTOCOL_RSP_INIT:
                iResult = BSTCommandType.RSP_INIT;
                bIsCorrect = parseResponseInit(aBuffer,lResult);
                break;
            case PROTOCOL_RSP_NEXT:
                iResult = BSTCommandType.RSP_NEXT;
                bIsCorrect = parseResponseNext(aBuffer,lResult);
                if (!bIsCorrect) {
                    iResult = BSTCommandType.RSP_NEXT_NOT_READY;
                }
                break;
            case PROTOCOL_RSP_NONE:
                iResult = BSTCommandType.RSP_NONE;
                bIsCorrect = true;
                break;
        }

        // This reset runs after the RSP_NEXT branch has already rewritten a false result, so
        // RSP_NEXT_NOT_READY is kept as it is.
        if (bIsCorrect == false && iResult != BSTCommandType.RSP_NEXT_NOT_READY) {
            iResult = BSTCommandType.UNDEFINED;
        }

        return iResult;
    }


    /** @enum       BSTCommandType
     * @brief       list of all BST command or responses managable by the devices.
     */
    public enum BSTCommandType {
        UNDEFINED,            // protocol undefined
        // BST command
        CMD_INIT,             // Initiate  BST connection with slave
        RSP_INIT,             // BST Initialisation response with slave
        CMD_NEXT,             // Ask the slave for the next Batch
        RSP_NEXT,             // ready for sending the next Batch to the slave
        RSP_NEXT_NOT_READY,   // RSP_NEXT failed, the slave is not ready yet
        RSP_NONE,
        CMD_GET,
        CMD_DONE,             // Signal the end of the communication for both slave and master
        RSP_GET,
        TYPE_LAST,
    }
}
