package com.brirerex.ble2;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Holds an outgoing or incoming byte sequence as an ordered list of batches; currentBatch always
 * points at the batch being sent or filled.
 */
public class BSTBuffer {

    public          int                 maxBatchLengthInBytes   = 4590;
    /**
     * The first batch in this list is sent first; order here is transfer order.
     */
    public          ArrayList<BSTBatch> batches                 = new ArrayList<BSTBatch>();
    public          BSTBatch            currentBatch            = null;
    public          long                lastActivityTime        = 0;

    public BSTBuffer() {
        currentBatch = new BSTBatch();
        batches.add(currentBatch);
    }

    /**
     * Leaves currentBatch pointing at a batch no longer in the list, so the isFirst/isLast checks
     * and getSendProgress will not match it until a new batch is selected or started.
     */
    public        void  clear() {
        batches.clear();
    }

    /**
     * Concatenates the data of every batch in list order. Bytes are boxed one at a time, so the
     * cost grows with the total size.
     */
    public byte[]       getContent() {
        ArrayList<Byte> lResult = new ArrayList<Byte>();
        byte[] batchData;

        for (int iBatch=0; iBatch<batches.size(); iBatch++) {
            batchData = batches.get(iBatch).getData();
            for (int i=0; i<batchData.length; i++) {
                lResult.add(batchData[i]);
            }
        }

        byte[] aResult = new byte[lResult.size()];
        for (int iByte=0;iByte<aResult.length;iByte++) {
            aResult[iByte] = lResult.get(iByte);
        }

        return aResult;
    }
    public BSTBatch     getCurrentBatch() {
        return currentBatch;
    }
    public long         getLastActivityTime() {
        return lastActivityTime;
    }

    /**
     * Returns null, not an empty list, when no batch is current.
     */
    public ArrayList<BSTInterval>  getMissingIntervals() {
        if (currentBatch == null) {
            return null;
        }
        return currentBatch.getMissingIntervals();
    }

    /**
     * Progress is the share of batches before the current one, so it reaches only (n-1)*100/n.
     * With 4 batches the last one reports 75. It returns 0 when the current batch is not in the
     * list.
     */
    public int          getSendProgress() {
        int iBatch = 0;
        int nbBatches           = batches.size();

        while (iBatch < nbBatches) {
            if (currentBatch == batches.get(iBatch)) {
                float fProgress = (float)(iBatch * 100) / (float)nbBatches;
                return (int)fProgress;
            }
            iBatch++;
        }
        return 0;
    }

    /**
     * Splits aData into 20-byte SN packets: index byte, flag byte, 18 payload bytes. The size
     * argument is only checked against aData.length; the split always uses the whole array.
     * Returns false on null, empty or short input, or when any step throws.
     */
    public boolean      initFromSendBuffer(byte[] aData, int size) {

        boolean bResult = false;

        try {
            if ((aData    == null) || (aData.length < size) || (size == 0)) {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR,"BSTBuffer.initFromSendBuffer(): bad parameter. Buffer size!");
                return false;
            }

            // Create Batches from the data. Padding will be added if necessary
            // A Sn is composed of a 2 bytes Header and a 18 bytes payload
            // A Batch is composed of at most (maxBatchLengthInBytes / 18) Sn:
            //   - filled data of 18 bytes for all the first Sn. Ie no padding
            //   - the last bytes for the final one. Ie padding may be needed

            this.batches.clear();
            // Rebuilding from scratch makes a second call replace, not append to, the previous
            // content.
            currentBatch = new BSTBatch();
            batches.add(currentBatch);

            byte    paddingValue;
            // With the default 4590 this gives 4590/18 - 1 = 254, so index 254 is the last SN of a
            // batch. That keeps the index inside one unsigned byte, and each batch holds 255 SNs.
            int     iMaxSNInBatch   = (maxBatchLengthInBytes / BSTProtocol.SND_PAYLOAD_SIZE) - 1; // Ie for a batch of 162 bytes => 9 SN per Batch
            byte[]  aSnData         = null;
            int     remainingSize   = aData.length;
            int     dataIndex       = 0;

            // remainingSize and dataIndex both step by 18 per pass. remainingSize can go negative
            // after the final partial chunk, which ends the loop.
            while (remainingSize > 0) {
                aSnData = new byte[BSTProtocol.PACKET_SIZE];

                // Update Index in the packet
                aSnData[0] = (byte)(currentBatch.getSnDataCount() & 0xFF);

                // Is the SN should be the last one in the batch ?
                if (currentBatch.getSnDataCount() == iMaxSNInBatch) {

                    // Last one of the batch: Init Flag with 0x00

                        aSnData[1] = 0x00;

                    // Do the remaining data fit in this last SN ?
                    if (aData.length - dataIndex <= BSTProtocol.SND_PAYLOAD_SIZE) {
                        // If the payload is not full, set the EndFlag and the PaddingFlag
                        // and fill the end of the payload with padding
                        paddingValue = (byte)(BSTProtocol.SND_PAYLOAD_SIZE - (aData.length - dataIndex));
                        // Padding is a count from 1 to 18 repeated in every unused byte. For 5
                        // bytes left, the value is 13, written into 13 bytes. A full chunk gets no
                        // padding and no end flag here.
                        if (paddingValue > 0) {
                            aSnData[1] |= (BSTProtocol.FLAG_MASK_PADDING_FLAG | BSTProtocol.FLAG_MASK_END_SN);
                            //Fill padding at the end
                            for (int i = 2 + (aData.length - dataIndex); i < BSTProtocol.PACKET_SIZE; i++) {
                                aSnData[i] = paddingValue;
                            }
                        }
                        // Copy data
                        System.arraycopy(aData, dataIndex, aSnData, BSTProtocol.PACKET_SIZE - BSTProtocol.SND_PAYLOAD_SIZE, aData.length - dataIndex);

                        currentBatch.insertSnData(aSnData);
                        if (paddingValue == 0) {
                            // Full final chunk: add a special SN with no data, the padding flag and the End Flag
                            aSnData = new byte[BSTProtocol.PACKET_SIZE];
                            aSnData[0] = (byte) (currentBatch.getSnDataCount() & 0xFF);
                            aSnData[1] = (BSTProtocol.FLAG_MASK_PADDING_FLAG | BSTProtocol.FLAG_MASK_END_SN);
                            paddingValue = (byte) BSTProtocol.SND_PAYLOAD_SIZE;
                            for (int i = 2; i < BSTProtocol.PACKET_SIZE; i++) {
                                aSnData[i] = paddingValue;
                            }
                            currentBatch.insertSnData(aSnData);
                        }
                        currentBatch.setLastIndexToComplete(aSnData[0] & 0xFF);
                    } else {
                        // More than 18 bytes remaining
                        // Not the final SN so the EndFlag should not be set
                        // But a new Batch should be created after (for the final batch with padding)
                        // Copy data
                        System.arraycopy(aData, dataIndex, aSnData, BSTProtocol.PACKET_SIZE - BSTProtocol.SND_PAYLOAD_SIZE, BSTProtocol.SND_PAYLOAD_SIZE);

                        currentBatch.insertSnData(aSnData);


                        // Add blank SN packet:
                        // 0  : SN
                        // 1  : flag
                        // 2-N: blank char
                        aSnData = new byte[BSTProtocol.PACKET_SIZE];
                        // The extra all-padding SN takes the next index in the same batch, one
                        // past iMaxSNInBatch.
                        aSnData[0] = (byte)(currentBatch.getSnDataCount() & 0xFF);
                        // Give the hand to the device
                        aSnData[1] = (BSTProtocol.FLAG_MASK_PADDING_FLAG | BSTProtocol.FLAG_MASK_END_SN);
                        paddingValue = (byte)BSTProtocol.SND_PAYLOAD_SIZE;
                        // Set the payload with padding
                        for (int i=2;i<BSTProtocol.PACKET_SIZE;i++) {
                            aSnData[i] = paddingValue;
                        }
                        currentBatch.insertSnData(aSnData);
                        // setLastIndexToComplete records the index that closes this batch, so flow
                        // control knows which SN hands control back to the device.
                        currentBatch.setLastIndexToComplete(aSnData[0] & 0xFF);
                    }
                    // A new Batch will be needed later. But Create one only if there are data to copy
                    // Avoid append an extra empty Batch like ['SnX'][0x00][18 bytes of data]...[17 bytes of data][1 byte of padding][EOB flag set]
                    // Such extra Batch may exist when all the BLE bytes are distributed on the Batch size multiple
                    if (remainingSize > BSTProtocol.SND_PAYLOAD_SIZE) {
                        // A new batch is opened only when more than 18 bytes remain before this
                        // pass's decrement, so a batch is not left empty at the end.
                        currentBatch = new BSTBatch();
                        batches.add(currentBatch);
                    }
                    else {
                        Tracer.getInstance().addLog(Tracer.TraceType.DEBUG,"BSTBuffer ends with an empty batch. Ignore it");
                    }
                } else {
                    // It is not the last SN Data. Just copy SND_PAYLOAD_SIZE bytes in the Sn
                    aSnData[1] = 0;
                    // Strictly greater than: exactly 18 remaining bytes falls to the else branch,
                    // which then needs the extra padding-only SN to carry the end flag.
                    if (remainingSize > BSTProtocol.SND_PAYLOAD_SIZE) {
                        System.arraycopy(aData, dataIndex, aSnData, BSTProtocol.PACKET_SIZE - BSTProtocol.SND_PAYLOAD_SIZE, BSTProtocol.SND_PAYLOAD_SIZE);
                        currentBatch.insertSnData(aSnData);
                    }
                    else {
                        // Final data of the buffer, but the current batch is not full
                        // ==> Insert the last round.
                        // Set the partial filled buffer
                        System.arraycopy(aData, dataIndex, aSnData,
                                BSTProtocol.PACKET_SIZE - BSTProtocol.SND_PAYLOAD_SIZE, remainingSize);

                        // remainingSize is 1 to 18 here, so paddingValue is 0 to 17. Zero means
                        // the chunk filled the payload exactly.
                        paddingValue = (byte) (BSTProtocol.SND_PAYLOAD_SIZE - remainingSize);

                        if (paddingValue > 0) {
                            aSnData[1] |= (BSTProtocol.FLAG_MASK_PADDING_FLAG | BSTProtocol.FLAG_MASK_END_SN);
                            //Fill padding at the end
                            for (int i = 2 + remainingSize; i < BSTProtocol.PACKET_SIZE; i++) {
                                aSnData[i] = paddingValue;
                            }

                            currentBatch.insertSnData(aSnData);
                            currentBatch.setLastIndexToComplete(aSnData[0] & 0xFF);
                        }
                        else {
                            // The full final chunk is sent without flags; the end of the data is
                            // marked by the following all-padding SN.
                            currentBatch.insertSnData(aSnData);

                            // Now, add a special SN with no data at all and the padding flag...
                            aSnData = new byte[BSTProtocol.PACKET_SIZE];
                            aSnData[0] = (byte) (currentBatch.getSnDataCount() & 0xFF);
                            // End Flag is set ! And Give the hand to the device
                            aSnData[1] = (BSTProtocol.FLAG_MASK_PADDING_FLAG | BSTProtocol.FLAG_MASK_END_SN);
                            paddingValue = (byte) BSTProtocol.SND_PAYLOAD_SIZE;

                            // Set the payload with padding
                            for (int i = 2; i < BSTProtocol.PACKET_SIZE; i++) {
                                aSnData[i] = paddingValue;
                            }

                            currentBatch.insertSnData(aSnData);
                            currentBatch.setLastIndexToComplete(aSnData[0] & 0xFF);
                        }
                    }
                }
                // Decrement the remaining size
                remainingSize -= BSTProtocol.SND_PAYLOAD_SIZE;
                dataIndex += BSTProtocol.SND_PAYLOAD_SIZE;
            }

            // Makes sending start from the first batch, not from the last one built.
            bResult = selectFirstBatchToSend();

        }
        catch (Exception e) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR,"BSTBuffer.initFromSendBuffer(): " + e.toString());
        }

        return bResult;
    }

    public boolean      isFirstBatch(BSTBatch batch) {
        if (batches.size() == 0) {
            return false;
        }

        return (batch == batches.get(0));
    }
    public boolean      isLastBatch(BSTBatch batch) {
        if (batches.size() == 0) {
            return false;
        }

        return (batch == batches.get(batches.size()-1));
    }
    /**
     * Reads aData[0] and aData[1] without a length check, so it needs at least 2 bytes.
     */
    public boolean      isLastSN(byte[] aData) {
        if (currentBatch == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR,"BSTBuffer.isLastSN(): receive data before creating the buffer!");
            return false;
        }

        Tracer.getInstance().addLog(Tracer.TraceType.DEBUG,"BSTBuffer.isLastSN(): SN <==== " + Converter.bytesToByteString(aData));

        // Last data if the EndFlag is set
        boolean bIsLastSN = ((aData[1] & BSTProtocol.FLAG_MASK_END_SN) != 0);

        if (bIsLastSN) {
            // For flow control, set the last index received in the batch
            int iIndex = aData[0] & 0xFF;
            // Index is read as unsigned so that indices 128 to 255 stay positive.
            currentBatch.setLastIndexToComplete(iIndex);
        }
        Tracer.getInstance().addLog(Tracer.TraceType.DEBUG,"BSTBuffer.isLastSN(): SN isLast " + bIsLastSN);

        return bIsLastSN;
    }

    public void         receiveSnData(byte[] aData) {
        if (currentBatch == null) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR,"BSTBuffer.insertSnData(): receive data before creating the buffer!");
            return;
        }

        Tracer.getInstance().addLog(Tracer.TraceType.DEBUG,"BSTBuffer.insertSnData(): SN <==== " + Converter.bytesToByteString(aData));
        // insertSnData may return null; the SN is then dropped but the activity time is still
        // refreshed.
        BSTSnData newSnData = currentBatch.insertSnData(aData);
        if (newSnData != null) {
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG,"BSTBuffer.insertSnData(): received SN id " + newSnData.getId());
        }
        else {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR,"BSTBuffer.insertSnData(): could not add the SN data");
        }

        // Update the last activity time: The batch use the activity timeout
        lastActivityTime = Calendar.getInstance().getTimeInMillis();
    }

    public void         resetActivityTime() {
        lastActivityTime = Calendar.getInstance().getTimeInMillis();
    }
    public boolean      selectFirstBatchToSend() {
        if (batches.size() == 0) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR,"ByteSequenceTransfert.selectFirstBatchToSend(): empty batch list");
            return false;
        }

        currentBatch = batches.get(0);
        return true;
    }
    /**
     * Finds the current batch by identity, then advances. It returns false at the last batch and
     * leaves currentBatch unchanged.
     */
    public boolean      selectNextBatchToSend() {
        Tracer.getInstance().addLog(Tracer.TraceType.DEBUG,"BSTBuffer.selectNextBatchToSend(): get next...");
        for (int iBatch=0;iBatch<batches.size();iBatch++) {
            if (batches.get(iBatch) == currentBatch) {
                if (iBatch < (batches.size()-1)) {
                    currentBatch = batches.get(iBatch+1);
                    Tracer.getInstance().addLog(Tracer.TraceType.DEBUG,"BSTBuffer.selectNextBatchToSend(): next found. Batch index " + (iBatch + 1) + "/" + batches.size());
                    return true;
                }
                else {
                    Tracer.getInstance().addLog(Tracer.TraceType.DEBUG,"BSTBuffer.selectNextBatchToSend(): No next found (last one)...");
                    return false;
                }
            }
        }
        Tracer.getInstance().addLog(Tracer.TraceType.ERROR,"BSTBuffer.selectNextBatchToSend(): current batch not found or empty batch list!");
        return false;
    }
    /**
     * Affects only later calls to initFromSendBuffer; existing batches are not re-split.
     */
    public void         setMaxBatchLengthInBytes(int iSize) {
        maxBatchLengthInBytes   = iSize;
    }

    public void         startNewBatch() {
        currentBatch = new BSTBatch();
        batches.add(currentBatch);
    }
}
