/*
 * Runs a byte-sequence transfer protocol over a BLE GATT link on one worker thread, using a
 * connection state machine with separate receive and send sub-state machines inside it. connect()
 * starts MainThread, which moves from NotInitialized to InitConnection, where notifications are
 * enabled and a CMD_INIT exchange supplies the batch sizes, and then to Connected. In Connected,
 * each loop pass advances receiveState and then sendState. Commands are written to the command
 * characteristic and replies are polled from the response characteristic. Incoming SN frames, DSS
 * control frames and write completions arrive through the listener callbacks, which update the
 * buffers, flags and states that the loop reads. Results and connection changes go to the listener
 * as BSTResponse objects.
 */
package com.brirerex.ble2;

import android.Manifest;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements the three callback interfaces so that the helpers' notifications and write
 * completions reach this object. The fields below are shared between MainThread and those
 * callbacks.
 */
public class ByteSequenceTransfer implements OnNotificationListener, OnReadListener, OnWriteListener {

    /**
     * Sleep in milliseconds between checks of writeCompleted in sendSnData. With the 100-check
     * limit, one SN write waits at most about 100 × 10 = 1000 ms by default. The field is public
     * and not final, so changing it changes that wait for every instance.
     */
    public static int DELAY_WAIT_SEND_SN = 10;
    /**
     * Connection-level state read by MainThread's outer switch. NotInitialized leads to
     * InitConnection, and success leads to Connected. Disconnecting leads to Disconnected, which
     * stops the loop. Error reports to the listener and then moves to Disconnecting.
     */
    public enum BSTState {
        NotInitialized,
        InitConnection,
        Connected,
        Disconnecting,
        Disconnected,
        Error}
    /**
     * setError is called only with ErrorInit, when enabling notifications fails in setState.
     */
    public enum BSTError {
        ErrorNone,
        ErrorInit,
        ErrorConnection,
        ErrorDisconnection
    }

    /**
     * Receive sub-state. receiveBytes sets GetNextBatch, and a started batch goes to ReceivingSNs
     * and then GetMissingSNs. It returns to ReceivingSNs after each GET, or to GetNextBatch once
     * no gaps remain. NoMoreData or cancelReceive gives Done.
     */
    public enum BSTReceiveState {
        NotInitialized,
        GetNextBatch,
        ReceivingSNs,
        GetMissingSNs,
        ReceivingMissingsSns,
        Done
    }

    /**
     * Send sub-state. sendBytes sets SendingSNs, and sendSns moves to SendMissingSNs when it
     * writes the batch's last SN. A DSS_NEXT then either selects the next batch (SendingSNs) or
     * queues SendEndOfTransmission. That state sends CMD_DONE and moves to Done, which reports
     * BytesSent and returns to NotInitialized.
     */
    public enum BSTSendState {
        NotInitialized,
        SendingSNs,
        SendMissingSNs,
        SendEndOfTransmission,
        Done
    }
    /**
     * Written by setState, from MainThread and from the public disconnect, and read by the loop on
     * every pass.
     */
    private BSTState state = BSTState.NotInitialized;
    private BSTReceiveState receiveState = BSTReceiveState.NotInitialized;
    /**
     * Used only to log receive-state changes at the end of each loop pass.
     */
    private BSTReceiveState lastReceiveState = BSTReceiveState.NotInitialized;
    private BSTSendState sendState = BSTSendState.NotInitialized;
    /**
     * Timestamp in milliseconds, set at each send-state change.
     */
    private long sendStateTime = 0;
    /**
     * Time of the latest onWriteCompleted. In SendMissingSNs with no pending ranges, a gap of more
     * than 1000 ms since this time triggers a resend of the batch's last SN with the ack flag.
     */
    private long lastWriteTime = 0;
    private BSTError error = BSTError.ErrorNone;

    private BluetoothGatt gatt = null;
    /**
     * Fixed at 2 and passed as the id in every BSTResponse sent to the listener.
     */
    private int transferId = 2;
    private int retryCount = 0;

    private BLEInterface bleInterface;

    /**
     * Command packets are written through commandHelper, and RSP frames are polled through
     * responseHelper. Incoming SN frames arrive as receiveData notifications, outgoing SN frames
     * go through sendDataHelper, and DSS_NEXT/DSS_GET frames from the peer arrive through
     * dssHelper.
     */
    private AbstractCharacteristicHelper commandHelper;
    private AbstractCharacteristicHelper responseHelper;
    private AbstractCharacteristicHelper receiveDataHelper;
    private AbstractCharacteristicHelper sendDataHelper;
    private AbstractCharacteristicHelper dssHelper;

    /**
     * Batch sizes in bytes taken from the RSP_INIT parameters (the first for receiving, the second
     * for sending) and passed on to the two buffers.
     */
    private int receiveBatchSize = 0;
    private int sendBatchSize = 0;


    /**
     * Filled by onNotificationReceived with each incoming SN frame. MainThread asks it for missing
     * ranges and for the assembled content.
     */
    private BSTBuffer receiveBuffer = new BSTBuffer();
    /**
     * Set by every incoming data SN and cleared before each NEXT request. This lets MainThread
     * tell whether the batch actually started arriving within 500 ms.
     */
    private boolean snReceived = false;

    private BSTBuffer sendBuffer = new BSTBuffer();
    /**
     * BSTInterval ranges the peer asked to have resent through DSS_GET. The notification callback
     * fills it, and sendMissingSns drains it from the front. While it is not empty, further
     * DSS_GET frames are dropped.
     */
    private ArrayList pendingIntervals = new ArrayList();

    /**
     * Handshake flag: cleared by sendSnData before each write and set by onWriteCompleted.
     */
    private boolean writeCompleted = false;
    /**
     * Alternating bit passed into each SN frame's raw buffer and flipped after every frame,
     * resends included, so consecutive frames carry opposite values.
     */
    private boolean sequenceParity = false;

    /**
     * True while MainThread loops. It is set when the thread starts run(), cleared in the
     * Disconnected state, and checked by connect to refuse a second start.
     */
    private boolean running;



    //Handler de message vers l'application :
    private ByteSequenceTransferListener listener;

    /**
     * Stores the GATT handle, helpers and listener but starts nothing; connect() starts the
     * worker. The send-data characteristic is switched to write-without-response, and sendSnData
     * paces frames by waiting for onWriteCompleted instead.
     */
    public ByteSequenceTransfer(BLEInterface bleInterface, BluetoothGatt gatt,
                                AbstractCharacteristicHelper commandHelper,
                                AbstractCharacteristicHelper responseHelper,
                                AbstractCharacteristicHelper receiveDataHelper,
                                AbstractCharacteristicHelper sendDataHelper,
                                AbstractCharacteristicHelper dssHelper,
                                ByteSequenceTransferListener listener) {
        Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "ByteSequenceTransfert() : construction... ");
        this.bleInterface = bleInterface;
        this.gatt = gatt;
        this.commandHelper = commandHelper;
        this.responseHelper = responseHelper;
        this.receiveDataHelper = receiveDataHelper;
        this.sendDataHelper = sendDataHelper;
        this.dssHelper = dssHelper;
        this.sendDataHelper.getBleCharacteristic().setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        running = false;

        // Initialize application message handler :
        this.listener = listener;
    }
    /**
     * Outcome of requestNextBatch. MainThread waits for the first SN on NextBatchStarted and
     * finishes on NoMoreData. It sleeps 1 s on the four listed error cases. ErrorUnknown matches
     * no case, so GetNextBatch simply repeats on the next pass without that sleep.
     */
    public enum BSTNextBatchState {NextBatchStarted, ErrorSendCommand, ErrorBadResponse, NoMoreData, ErrorNoResponse,ErrorNotReady, ErrorUnknown}



    /**
     * Builds a CMD_GET holding up to 9 missing ranges of the current receive batch. It returns
     * false when nothing is missing, and also when the write fails or an exception occurs;
     * MainThread tells these apart by asking the buffer again. Example: missing [3:5] and [8:8]
     * gives the bytes 03 05 08 08 FF 00 followed by twelve zero bytes.
     */
    private boolean requestMissingSns() {
        try {


            long startDelay = getTime();

            ArrayList<BSTInterval> missingIntervals;
            missingIntervals = receiveBuffer.getMissingIntervals();
            if ((missingIntervals == null) || (missingIntervals.size() == 0)) {
                Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "ByteSequenceTransfer.StateConnectedGetMissingSNs(): End of batch. No missing");
                return false;
            }
            // Fixed 18-byte payload holding one start/end byte pair per range, nine pairs at most.
            byte[] msgData = new byte[9 * 2];
            int i = 0;
            BSTInterval interval;

            // At most 9 intervals fit in the command
            while ((i < 9) && (i < missingIntervals.size())) {
                interval = missingIntervals.get(i);
                // Only the low 8 bits of each bound are kept, one byte per bound.
                msgData[i * 2] = (byte) (interval.start & 0xFF);
                msgData[i * 2 + 1] = (byte) (interval.end & 0xFF);
                Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "ByteSequenceTransfer.StateConnectedGetMissingSNs(): [" + interval.start + ":" + interval.end + "]");
                i++;
            }
            // With fewer than 9 ranges, an FF 00 pair marks the end. With 9 or more the payload is
            // full and carries no marker. Ranges beyond the ninth are still reported missing on
            // the next gap check, so a later GET requests them.
            if ((i < 9)) {
                msgData[i * 2] = (byte) 0xFF;
                msgData[i * 2 + 1] = (byte) 0;
            }

            return sendCommand(BSTProtocol.BSTCommandType.CMD_GET, msgData);
        } catch (Exception e) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "ByteSequenceTransfer.StateConnectedGetMissingSNs():" + e.toString());
            return false;
        }
    }


    /**
     * Sends CMD_NEXT and polls the response characteristic every 100 ms for about one second,
     * until RSP_NEXT or RSP_NONE arrives. Other frames and failed reads keep the loop polling but
     * overwrite the result. The return value therefore reflects the last poll: for example,
     * NOT_READY followed by a failed read returns ErrorNoResponse. RSP_NEXT stores its first
     * parameter as the last index the current receive batch must reach.
     */
    private BSTNextBatchState requestNextBatch() {
        try {
            long startDelay;
            responseHelper.readFromMachine();
            responseHelper.getBleCharacteristic().getValue();
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "ByteSequenceTransfer.StateConnectedNextBatch(): Enter");
            if (!sendCommand(BSTProtocol.BSTCommandType.CMD_NEXT, null)) {
                Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "ByteSequenceTransfer.StateConnectedNextBatch(): could not send command NEXT");
                return BSTNextBatchState.ErrorSendCommand;
            }
            boolean isNext = false;
            Thread.sleep(10);
            BSTNextBatchState result = BSTNextBatchState.ErrorNoResponse;

            startDelay = getTime();
            // The loop ends on a terminal response (isNext) or 1000 ms after the timer starts,
            // which is after the 10 ms pause above.
            while ((getTime() - startDelay < 1000)&&(!isNext)) {
                if (responseHelper.readFromMachine()) {
                    byte[] characteristicValue = responseHelper.getBleCharacteristic().getValue();
                    ArrayList<Integer> parameters = new ArrayList<Integer>();

                    BSTProtocol.BSTCommandType cmdType = BSTProtocol.parseMessage(characteristicValue, parameters);

                    switch (cmdType) {
                        case RSP_INIT:
                            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "ByteSequenceTransfer.StateConnectedNextBatch(): Receive INIT frame from instead of NEXT");
                            result = BSTNextBatchState.ErrorBadResponse;
                            break;
                        case RSP_NEXT:
                            // parseMessage fills parameters, and its first entry is taken as the
                            // highest SN index of the batch now being sent by the peer.
                            int maxSn = parameters.get(0);
                            receiveBuffer.getCurrentBatch().setLastIndexToComplete(maxSn);
                            result = BSTNextBatchState.NextBatchStarted;
                            isNext = true;
                            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "ByteSequenceTransfer.StateConnectedNextBatch(): max SN received "+maxSn);
                            break;
                        case RSP_NONE:
                            result = BSTNextBatchState.NoMoreData;
                            isNext = true;
                            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "ByteSequenceTransfer.StateConnectedNextBatch(): No more data to receive. End of transmission...");
                            break;
                        case RSP_NEXT_NOT_READY:
                            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "ByteSequenceTransfer.StateConnected(): NEXT NOT READY frame rejected");
                            result = BSTNextBatchState.ErrorNotReady;
                            break;
                        default:
                            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "ByteSequenceTransfer.StateConnectedNextBatch(): Ignore unknown frame command " + cmdType.toString());
                            result = BSTNextBatchState.ErrorBadResponse;
                            break;
                        }

                } else {
                    Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "ByteSequenceTransfer.StateConnectedNextBatch(): could not read RESPONSE characteristic. Retrying...");
                    result = BSTNextBatchState.ErrorNoResponse;
                }
                // The 100 ms back-off is skipped once a terminal response has been seen, so the
                // method returns at once.
                if (!isNext) {
                    Thread.sleep(100);
                }
            }
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "ByteSequenceTransfer.StateConnectedNextBatch(): Exit");
            return result;
        } catch (Exception e) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "ByteSequenceTransfer.StateConnectedNextBatch():" + e.toString());
            return BSTNextBatchState.ErrorUnknown;
        }
    }



    /**
     * Blocks while SN frames are still arriving. It returns once the buffer's last activity time
     * is 50 ms old, or earlier as soon as the buffer reports a non-null, empty missing list. The
     * activity time is reset first, so the idle window is measured from this call. It returns true
     * unless an exception occurs, so MainThread normally moves straight on to GetMissingSNs.
     */
    private boolean waitForSns() {
        try {
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "ByteSequenceTransfer.StateConnectedReceivingSNs(): Enter");
            ArrayList<BSTInterval> missingIntervals;

            receiveBuffer.resetActivityTime();
            //Arbitrary wait to ensure there are no more missing SNs
            while ((getTime() - receiveBuffer.getLastActivityTime() < 50)) {
                missingIntervals = receiveBuffer.getMissingIntervals();
                if ((missingIntervals != null) && (missingIntervals.size() == 0)) {
                    break;
                }
                Thread.sleep(10);
            }
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "ByteSequenceTransfer.StateConnectedReceivingSNs(): Exit");

            return true;
        } catch (Exception e) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "ByteSequenceTransfer.StateConnectedReceivingSNs():" + e.toString());
            return false;
        }
    }

    /**
     * Resends the SNs of each range in pendingIntervals, front to back, removing each range after
     * its SNs are written. Only the last SN of the final range goes out with the ack flag, so the
     * peer is prompted once, after the whole resend. Indices for which the batch holds no data are
     * skipped, and if that last index has none, no ack is forced.
     */
    private boolean sendMissingSns() {
        try {
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "ByteSequenceTransfert.StateConnectedSendMissingSNs(): Start sending SNs");
            BSTInterval currentInterval;
            BSTBatch currentBatch = sendBuffer.getCurrentBatch();
            BSTSnData snData;

            currentBatch.getSnDataCount();


            //Send remaining SNs
            while (pendingIntervals.size() > 0)
            {
                currentInterval = (BSTInterval)pendingIntervals.get(0);

                // True when the range being sent is the only one left in the list, so it is the
                // final range.
                boolean last_interval = ((pendingIntervals.size()-1) == 0);
                for (int interval_index = currentInterval.start; interval_index <= currentInterval.end; interval_index++) {
                    // Pass the SNs :
                    snData = currentBatch.getSnData(interval_index);
                    if (snData != null) {
                        boolean lastSnInInterval = (interval_index== currentInterval.end);
                        boolean forceAck = false;
                        if (last_interval && lastSnInInterval) {
                            forceAck = true;
                        }
                        sendSnData(snData, forceAck);
                    }
                }
                // Removing the range only after all its SNs are written keeps the list non-empty
                // during the resend. The DSS_GET handler relies on that to drop new requests, and
                // the while loop ends once the list empties.
                pendingIntervals.remove(currentInterval);
            }
            pendingIntervals.clear();
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG,"ByteSequenceTransfert.StateConnectedSendMissingSNs(): Sending SNs done");

            return true;
        } catch (Exception e) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "ByteSequenceTransfer.StateConnectedSendMissingSNs():" + e.toString());
            return false;
        }

    }
    /**
     * Writes the current send batch: only its last SN for the first batch, every SN in index order
     * for later batches. In both paths the state switches to SendMissingSNs just before the last
     * SN is written. This ensures a DSS_NEXT arriving right after that frame is accepted by the
     * notification handler. The last SN goes out without the ack flag; MainThread resends it with
     * the ack flag after 1000 ms without a write completion.
     */
    private boolean sendSns() {
        try {
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG,"ByteSequenceTransfert.StateConnectedSendSNs(): Start sending SNs");
            BSTBatch currentBatch = sendBuffer.getCurrentBatch();
            int maxSN = currentBatch.getSnDataCount();

            BSTSnData snData;

            if (sendBuffer.isFirstBatch(currentBatch)) {
                // Just send the last SN :
                snData = currentBatch.getSnData(maxSN - 1);
                // If the last SN has no data, the state stays SendingSNs and MainThread calls this
                // method again on its next pass.
                if (snData != null) {
                    pendingIntervals.clear();


                    sendState = BSTSendState.SendMissingSNs;
                    sendStateTime = Calendar.getInstance().getTimeInMillis();
                    sendSnData(snData, false);
                }

            } else {
                // Send Sns :
                for (int i = 0; i < maxSN;i++) {
                    snData = currentBatch.getSnData(i);
                    if (snData != null) {

                        // The state changes only when the final SN has data. Otherwise SendingSNs
                        // remains and the whole batch is written again on the next pass.
                        if (i == (maxSN-1)) {
                            pendingIntervals.clear();

                            /*
                                Put State into State sendMissingSNs
                                In this state, we check after each send if we received signal on DSS characteristic.
                                if we get DSS signal => add interval to buffer
                                if we get DSS_next, take and send next buffer
                             */
                            sendState = BSTSendState.SendMissingSNs;
                            sendStateTime = Calendar.getInstance().getTimeInMillis();
                        }
                        sendSnData(snData, false);
                    }
                }

            }

            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG,"ByteSequenceTransfert.StateConnectedSendSNs(): Sending SNs done");
            return true;
        } catch (Exception e) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "ByteSequenceTransfer.StateConnectedSendSNs():" + e.toString());
            return false;
        }

    }

    /**
     * Ends MainThread's loop after the current pass, so run() returns.
     */
    private boolean stopRunning() {
        try {

            running = false;
            return true;
        } catch (Exception e)
        {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "ByteSequenceTransfer.StateDisconnected():" + e.toString());
            return false;
        }
    }

    /**
     * Disables notifications on the command, response and send-data characteristics. It tries up
     * to three times, 100 ms apart, until all three calls succeed, then moves to Disconnected
     * either way, so the next pass stops the loop. From API level S a missing BLUETOOTH_CONNECT is
     * only logged. Below S a missing BLUETOOTH_ADMIN returns false before any change, leaving
     * Disconnecting, so the loop calls this method again on its next pass.
     */
    private boolean unregisterNotifications() {
        try {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)) {
                if (bleInterface.GetParentContext().checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "ByteSequenceTransfer.StateDisconnecting():Missing permission!");
                }
            } else if (bleInterface.GetParentContext().checkSelfPermission(Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "MainActivity.StateDisconnecting():Missing permission!");
                return false;
            }


            int count = 0;
            boolean result = false;

            while ((count < 3)&&(!result)) {

                // result is rebuilt on each attempt, and &= makes it true only when all three
                // calls returned true.
                result = gatt.setCharacteristicNotification(commandHelper.getBleCharacteristic(), false);
                result &= gatt.setCharacteristicNotification(responseHelper.getBleCharacteristic(), false);
                result &= gatt.setCharacteristicNotification(sendDataHelper.getBleCharacteristic(), false);

                count++;
                Thread.sleep(100);
            }

            if (!result) {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "ByteSequenceTransfert.StateDisconnecting(): could not unregister notifications");
            }

            setState(BSTState.Disconnected);


            return result;
        } catch (Exception e)
        {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "ByteSequenceTransfer.StateDisconnecting():" + e.toString());
            return false;
        }
    }


    /**
     * Reports an Error response to the listener, marks reception Done and moves to Disconnecting.
     * From there, unregisterNotifications and then stopRunning end the thread.
     */
    private boolean handleError() {
        try {
            if (listener != null) {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "ByteSequenceTransfer.StateError(): Status error");
                BSTResponse response = new BSTResponse(BSTResponse.BSTResponseType.Error, true, 1, transferId, null, 0);
                listener.handleBSTResponse(response);
            }
            cancelReceive();
            setState(BSTState.Disconnecting);
            return true;
        } catch (Exception e)
        {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "ByteSequenceTransfer.StateError():" + e.toString());
            return false;
        }
    }



    /**
     * Repeats CMD_INIT for up to 5 s until RSP_INIT is parsed from the response characteristic.
     * After each write it reads and parses up to 10 times, 10 ms apart, and the switch acts on the
     * last parsed type. On RSP_INIT the two parameters give the receive and send batch sizes in
     * bytes; both buffers are sized with them before the state becomes Connected. A failed write
     * returns false immediately, and MainThread then sets Error.
     */
    private boolean initConnection() {
        try {
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "ByteSequenceTransfer.StateInitConnection(): Enter");
            boolean result = false;
            long startTime = getTime();
            while (getTime() - startTime < 5000) {

                boolean cmdWriten = sendCommand(BSTProtocol.BSTCommandType.CMD_INIT, null);

                if (!cmdWriten) {
                    return false;
                } else {
                    ArrayList<Integer> parameters = new ArrayList<Integer>();
                    BSTProtocol.BSTCommandType cmdType = null;
                    responseHelper.readFromMachine();
                    byte[] characteristicValue = responseHelper.getBleCharacteristic().getValue();
                    boolean receivedReponse = false;
                    int loopLimit = 10;
                    // Each pass parses the value read previously, then reads again. The loop stops
                    // on RSP_INIT or after 10 passes, about 100 ms plus read time.
                    while ((receivedReponse == false) && (loopLimit > 0)) {
                        cmdType = BSTProtocol.parseMessage(characteristicValue, parameters);
                        if (cmdType == BSTProtocol.BSTCommandType.RSP_INIT) {
                            receivedReponse = true;
                        }
                        responseHelper.readFromMachine();
                        characteristicValue = responseHelper.getBleCharacteristic().getValue();
                        Thread.sleep(10);
                        loopLimit--;
                    }
                    // Any other type, or no RSP_INIT within the 10 passes, falls through to the
                    // 100 ms pause and another CMD_INIT while the 5 s window lasts.
                    switch (cmdType)
                    {
                        case RSP_INIT:
                            receiveBatchSize = parameters.get(0);
                            sendBatchSize = parameters.get(1);
                            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG,"ByteSequenceTransfert.StateInitConnection() : RCV Batch size = " + receiveBatchSize + " SND Batch size = " + sendBatchSize + " bytes");
                            receiveBuffer.setMaxBatchLengthInBytes(receiveBatchSize);
                            sendBuffer.setMaxBatchLengthInBytes(sendBatchSize);
                            result = true;
                            setState(BSTState.Connected);
                            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG,"ByteSequenceTransfer.StateInitConnection(): Exit");
                            Thread.sleep(100);
                            return result;
                        case RSP_NEXT_NOT_READY:
                            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "ByteSequenceTransfer.StateConnected():  NEXT NOT READY frame rejected");

                            break;
                        case RSP_NONE:
                            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "ByteSequenceTransfer.StateConnected(): NONE response received! Force n'importe quoi...");

                            break;
                    }

                    Thread.sleep(100);
                }
            }
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "ByteSequenceTransfer.StateInitConnection(): No response for init process");
            return false;
        } catch (Exception e) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "ByteSequenceTransfer.StateInitConnection():" + e.toString());
            return false;
        }
    }



    /**
     * Only enters InitConnection. Enabling notifications happens inside setState for that state,
     * and the next pass runs initConnection.
     */
    private boolean beginInit() {
        try {

            setState(BSTState.InitConnection);

            return true;
        } catch (Exception e) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "ByteSequenceTransfer.StateNotInitialized():" + e.toString());
            return false;
        }
    }




    /**
     * Writes one SN frame to the send-data characteristic and waits until onWriteCompleted sets
     * writeCompleted, or until 100 polls of DELAY_WAIT_SEND_SN ms pass (1 s by default). A failed
     * or timed-out write is only logged, so callers always continue with the next frame. The ack
     * flag and the current parity are built into the raw frame by BSTSnData.
     */
    private void sendSnData(BSTSnData snData, boolean ack) {
        try {
            byte[] rawData = snData.getRawBuffer(ack, sequenceParity);
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG,"SN " + snData.getId() + "====>" + Converter.bytesToByteString(rawData));
            int count = 0;
            // Cleared before the write is issued, so a completion for this write that arrives
            // quickly is not lost before the wait loop starts.
            writeCompleted = false;
            sendDataHelper.getBleCharacteristic().setValue(rawData);

            // Parity flips as soon as the frame is built, even if the write then fails, so a later
            // resend of the same SN carries the opposite bit.
            sequenceParity = (!sequenceParity);
            // The write is issued while holding the lock object shared through
            // AbstractCharacteristicHelper, so it does not overlap other code that synchronises on
            // that object.
            synchronized (AbstractCharacteristicHelper.StaticBusyLocker) {
                // A missing permission is only logged, and the write is still attempted.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)) {
                    if (bleInterface.GetParentContext().checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "ByteSequenceTransfer.sendSNData():Missing permission!");
                    }
                } else if (bleInterface.GetParentContext().checkSelfPermission(Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
                    Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "MainActivity.sendSNData():Missing permission!");
                }

                if (!gatt.writeCharacteristic(sendDataHelper.getBleCharacteristic())) {
                    Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "ByteSequenceTransfert.sendSNData(): Can't write characteristic.");
                }
            }

            // The wait for completion runs outside the synchronized block.
            while ((!writeCompleted)&&(count < 100)) {

                Thread.sleep(DELAY_WAIT_SEND_SN);

                count++;
            }

        } catch (Exception e)
        {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "ByteSequenceTransfer.sendSNData():" + e.toString());
        }
    }

    private void setError(BSTError error) {
        this.error = error;
    }

    /**
     * Carries out the side effects of entering a state, then stores it. InitConnection enables
     * notifications on the command, response and send-data characteristics, up to three immediate
     * attempts; on failure it records ErrorInit but stays in the state. Connected sends the
     * listener a ConnectionState with value 1 and resets both sub-states, and Disconnected sends
     * value 0. For Error, disconnect() first stores Disconnecting, then the final assignment
     * overwrites it. So the state ends as Error, and MainThread runs handleError next.
     */
    private void setState(BSTState state) {
        switch (state) {
            case InitConnection:
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)) {
                    if (bleInterface.GetParentContext().checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "ByteSequenceTransfer.setStatus():Missing permission!");
                    }
                } else if (bleInterface.GetParentContext().checkSelfPermission(Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
                    Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "MainActivity.setStatus():Missing permission!");

                }

                int count = 0;
                boolean result = false;

                // Up to three tries with no delay between them. result is true only when all three
                // calls succeed.
                while ((count < 3)&(!result)) {

                    result = gatt.setCharacteristicNotification(commandHelper.getBleCharacteristic(),true);
                    result &= gatt.setCharacteristicNotification(responseHelper.getBleCharacteristic(),true);
                    result &= gatt.setCharacteristicNotification(sendDataHelper.getBleCharacteristic(),true);

                    count++;
                }

                if (!result) {
                    Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "ByteSequenceTransfert.setStatus(InitConnection): could not register notifications");
                    setError(BSTError.ErrorInit);
                }
                else {
                    Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "ByteSequenceTransfert.setStatus(InitConnection): BST Connected");
                }
                break;
            case Connected:
                if (listener != null) {
                    BSTResponse response = new BSTResponse(BSTResponse.BSTResponseType.ConnectionState, true, 1, transferId, null, 0);
                    listener.handleBSTResponse(response);
                }

                // Resetting the sub-states on every connection discards a receiveBytes or
                // sendBytes request made before Connected was reached.
                receiveState = BSTReceiveState.NotInitialized;

                sendState = BSTSendState.NotInitialized;
                sendStateTime = Calendar.getInstance().getTimeInMillis();
                break;
            case Disconnected:
                if (listener != null) {
                    BSTResponse response = new BSTResponse(BSTResponse.BSTResponseType.ConnectionState, true, 0, transferId, null, 0);
                    listener.handleBSTResponse(response);
                }
                break;
            case Error:
                disconnect();
                break;
            default:;
        }

        this.state = state;
    }

    /**
     * Marks reception Done. MainThread's receive switch has no Done case, so reception simply
     * stops advancing. The receive buffer is left as it is.
     */
    public void cancelReceive() {
        Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "ByteSequenceTransfert.cancelReceive()");
        receiveState = BSTReceiveState.Done;
    }

    /**
     * Moving to Done means the next Connected pass still reports BytesSent and resets to
     * NotInitialized; no CMD_DONE is written.
     */
    public void cancelSend() {
        Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "ByteSequenceTransfert.cancelSend()");
        sendStateTime = Calendar.getInstance().getTimeInMillis();
        sendState = BSTSendState.Done;

    }

    /**
     * Refuses while running is true; otherwise it resets the state to NotInitialized and starts a
     * new MainThread. running only becomes true once the new thread enters run().
     */
    public boolean connect() {
        try {
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "ByteSequenceTransfert.connect()");
            if (running)
            {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "ByteSequenceTransfert.connect(): BST is already running");
                return false;
            }

            setState(BSTState.NotInitialized);
            Thread mainThread = new Thread(new MainThread());
            mainThread.setName("ByteSequenceTransfert.MainThread");
            mainThread.start();
            return true;
        } catch (Exception e) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "ByteSequenceTransfert.connect(): " + e.toString() );
        }
        return false;
    }

    /**
     * Requests shutdown by setting Disconnecting. The worker then disables notifications and stops
     * on its following passes. Returns true even when no worker is running, in which case nothing
     * further happens.
     */
    public boolean disconnect() {
        try {
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "ByteSequenceTransfert.disconnect()");
            setState(BSTState.Disconnecting);
            return true;
        } catch (Exception e) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "ByteSequenceTransfert.disconnect(): " + e.toString() );
        }
        return false;
    }

    public BSTReceiveState getReceiveState() {
        return receiveState;
    }
    public int getReceivedBytesSize() {
        return receiveBuffer.getContent().length;
    }

    /**
     * Returns 0 when not connected or idle, 100 once Done, and otherwise the send buffer's own
     * progress figure.
     */
    public int getSendProgress() {
        if (state != BSTState.Connected) {
            return 0;
        }
        if (sendState == BSTSendState.NotInitialized) {
            return 0;
        }else if (sendState == BSTSendState.Done) {
            return 100;
        } else {
            return sendBuffer.getSendProgress();
        }
    }

    public BSTSendState getSendState() {
        return sendState;
    }

    public BSTState getState() {
        return state;
    }
    /**
     * Wall-clock milliseconds from Calendar, used for every timeout in this class.
     */
    public long getTime() {
        return Calendar.getInstance().getTimeInMillis();
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Dispatches each notification by characteristic identity. A data notification goes into
     * receiveBuffer, sets snReceived, and on the batch's last SN switches reception to
     * GetMissingSNs. For a DSS notification, the first byte selects the command: 1 (DSS_NEXT)
     * advances to the next send batch or to end of transmission. 2 (DSS_GET) loads the ranges to
     * resend into pendingIntervals.
     */
    @Override
    public void onNotificationReceived(BluetoothGattCharacteristic characteristic)
    {
        // Compared with ==, so the notified object must be the same instance the helper holds.
        if (characteristic == receiveDataHelper.getBleCharacteristic()) {
            String debugMessage = "ByteSequenceTransfert.onNotificationReceived(): receive data SN";
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG,debugMessage);
            byte[] characteristicValue = characteristic.getValue();
            receiveBuffer.receiveSnData(characteristicValue);
            snReceived = true;
            //Si réception du dernier SN, lancement de la vérification en réception
            if (receiveBuffer.isLastSN(characteristicValue)) {
                // Moves reception straight to the gap check once the batch's last SN has arrived.
                receiveState = BSTReceiveState.GetMissingSNs;
            }
        }  else if (characteristic == dssHelper.getBleCharacteristic()) {

            // format : CMD[DSS_GET|DSS_NEXT]  Size[8bits]  Intervalles[0 à 9 jusqu'à FF 00]
            byte[] characteristicValue = characteristic.getValue();
            String debugMessage = "ByteSequenceTransfert.onNotificationReceived(): receive DSS ";
            if ((characteristicValue == null) || (characteristicValue.length < 1)) {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "ByteSequenceTransfert.onNotificationReceived(): received empty DSS frame ignored");
                return;
            }
            byte cmd = characteristicValue[0];

            switch (cmd) {
                case 1: // DSS_NEXT


                    // DSS_NEXT is accepted only after sendSns has written the batch's last SN; in
                    // any other send state it is dropped.
                    if (sendState != BSTSendState.SendMissingSNs) {
                        Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "ByteSequenceTransfert.onNotificationReceived(): received DSS_NEXT ignored. state = " + sendState);
                        return;
                    } else {
                        debugMessage += " DSS_NEXT ";
                        if (characteristicValue.length > 1) {
                            debugMessage += characteristicValue[1];
                        }
                        // True starts the next batch in SendingSNs and reports progress to the
                        // listener. False means no batch remains, so the end-of-transmission step
                        // is queued for MainThread.
                        if (sendBuffer.selectNextBatchToSend()) {
                            int maxSN = 0;
                            if (sendBuffer.getCurrentBatch() != null) {
                                maxSN= sendBuffer.getCurrentBatch().getSnDataCount();
                            }
                            // Any resend ranges still listed for the finished batch are discarded.
                            pendingIntervals.clear();

                            sendState = BSTSendState.SendingSNs;
                            if (listener != null) {
                                int progress = getSendProgress();
                                BSTResponse response = new BSTResponse(BSTResponse.BSTResponseType.SendProgress,true, 1, transferId, null, progress);
                                listener.handleBSTResponse(response);
                            }
                            }
                        else {
                            sendStateTime = Calendar.getInstance().getTimeInMillis();
                            sendState = BSTSendState.SendEndOfTransmission;
                            debugMessage += " ====>>>>> RESPONSE END OF TRANSMISSION!";
                        }

                    }

                    break;

                case 2: // DSS_GET
                    // A DSS_GET that arrives while an earlier range list is still being resent is
                    // dropped. New ranges are taken only once the previous list has emptied.
                    if (pendingIntervals.size() > 0)
                    {
                        Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "ByteSequenceTransfert.onNotificationReceived(): received DSS_GET ignored. Currently sending missing SNs. List not empty! Status = " + sendState);
                        return;
                    } else {
                        debugMessage += " DSS_GET";
                        pendingIntervals.clear();
                        int i = 0;

                        boolean end_of_intervals = false;
                        // Byte 0 is the command, and ranges start at byte 2 as start/end byte
                        // pairs; the size byte at index 1 does not bound the parse. i counts range
                        // bytes read, up to 18. The i + 3 bound requires both bytes of a pair to
                        // exist. Example: the 6-byte frame 02 nn 03 05 FF 00 yields [3,5] and then
                        // stops at FF 00.
                        while ((i < 9 * 2) && (i + 3 < characteristicValue.length) && (!end_of_intervals)) {
                            short si = (short) (characteristicValue[i + 2] & 0xFF);
                            i++;
                            short ei = (short) (characteristicValue[i + 2] & 0xFF);
                            i++;

                            // FF 00 is the terminator, the same marker requestMissingSns writes.
                            // Without it, parsing ends after 9 pairs or at the end of the frame.
                            if ((si == 0xFF) && (ei == 0))
                            {
                                //END OF DSS string
                                end_of_intervals = true;
                            } else {
                                BSTInterval interval = new BSTInterval(si, ei);

                                //Verify interval not already in list
                                boolean exists = false;
                                // A range repeated within the list is added only once; ranges are
                                // compared by their start and end values.
                                for (int tst = 0; tst<pendingIntervals.size(); tst++)
                                {
                                    BSTInterval tstInt = (BSTInterval)pendingIntervals.get(tst);
                                    if ((tstInt.start == si)&&(tstInt.end == ei)) {
                                        exists = true;
                                    }
                                }
                                if (!exists) {
                                    Tracer.getInstance().addLog(Tracer.TraceType.DEBUG,"ByteSequenceTransfert.onNotificationReceived(): repeat interval [" + si + " , " + ei + "]");
                                    pendingIntervals.add(interval);
                                }
                            }
                        }
                    }
                    break;
                // Unknown commands are only logged.
                default:
                    debugMessage += " unknown command";
                    break;
                }
            Tracer.getInstance().addLog(Tracer.TraceType.DEBUG,debugMessage);
        }
    }

    @Override
    public void onReadCompleted(BluetoothGattCharacteristic characteristic, BluetoothGattDescriptor descriptor, int status) {

    }

    /**
     * Any write completion reported here, whatever the characteristic or status, ends sendSnData's
     * current wait. It also restarts the 1000 ms no-progress timer used in SendMissingSNs.
     */
    @Override
    public void onWriteCompleted(BluetoothGattCharacteristic characteristic, BluetoothGattDescriptor descriptor, int status) {
        writeCompleted = true;
        lastWriteTime = Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Acted on only while Connected; a call made before Connected is reset to NotInitialized by
     * setState(Connected).
     */
    public void receiveBytes() {
        Tracer.getInstance().addLog(Tracer.TraceType.DEBUG,"ByteSequenceTransfert.receiveBytes()");
        receiveState = BSTReceiveState.GetNextBatch;
    }

    /**
     * Loads data into the send buffer under sequenceId and starts sending on the next Connected
     * pass. The state becomes SendingSNs even when initFromSendBuffer returns false; the caller
     * sees only the return value.
     */
    public boolean sendBytes(byte[] data, int sequenceId) {
        Tracer.getInstance().addLog(Tracer.TraceType.DEBUG,"ByteSequenceTransfert.sendBytes()");

        boolean result = sendBuffer.initFromSendBuffer(data, sequenceId);
        sendStateTime = Calendar.getInstance().getTimeInMillis();
        sendState = BSTSendState.SendingSNs;
        return result;
    }
    /**
     * Encodes the command and optional parameter bytes with BSTProtocol and writes the packet
     * through the command helper. The result reports only whether the write succeeded, not whether
     * a reply arrived.
     */
    public boolean sendCommand(BSTProtocol.BSTCommandType cmdType, byte[] parameters) {
        String logMsg = "ByteSequenceTransfer.sendCommand(): " + cmdType;

        Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, logMsg);
        commandHelper.getBleCharacteristic().setValue(BSTProtocol.buildCMDPacket(cmdType, parameters));
        return commandHelper.writeToMachine();
    }


    /**
     * Single worker loop. Each pass handles the connection state; while Connected it advances the
     * receive sub-state and then the send sub-state, and then sleeps 10 ms. Many steps block, up
     * to about 1 s for NEXT, 5 s for INIT and 1 s per SN write. So receive and send progress take
     * turns rather than overlap.
     */
    private class MainThread implements Runnable {
        public void run() {
            running = true;
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            while (running) {
                try {


                    switch (state) {
                        case NotInitialized:
                            beginInit();
                            break;
                        case InitConnection:
                            if (!initConnection()) {
                                setState(BSTState.Error);
                            }
                            break;
                        case Connected:
                            // A lost link, as reported by bleInterface, moves to Error. continue
                            // skips the sub-state work, the state-change log and the 10 ms sleep.
                            if (!bleInterface.isConnected()) {
                                setState(BSTState.Error);
                                continue;
                            }


                            switch (receiveState) {
                                case GetNextBatch:
                                    snReceived = false;
                                    BSTNextBatchState nextBatchStatus = requestNextBatch();
                                    switch (nextBatchStatus) {
                                        case NextBatchStarted:
                                            // Wait for first Sn for 500 ms
                                            long startWaitTime = getTime();
                                            // snReceived, set by the notification callback,
                                            // confirms that the batch began. If nothing arrives
                                            // within 500 ms, NEXT is sent again on the next pass.
                                            while (!snReceived && (getTime() - startWaitTime < 500))
                                            {
                                                Thread.sleep(10);
                                            }
                                            if (snReceived) {
                                                receiveState = BSTReceiveState.ReceivingSNs;

                                            }
                                            else {
                                                receiveState = BSTReceiveState.GetNextBatch;
                                            }
                                            break;
                                        case NoMoreData:
                                            // Delivers everything received as one BytesReceived
                                            // response; nothing is reported when the content is
                                            // empty.
                                            receiveState = BSTReceiveState.Done;
                                            byte[] receivedBytes = receiveBuffer.getContent();
                                            if ((listener != null) && (receivedBytes.length > 0)) {
                                                BSTResponse response = new BSTResponse(BSTResponse.BSTResponseType.BytesReceived, true, 1, transferId, receivedBytes, receivedBytes.length);
                                                listener.handleBSTResponse(response);
                                            }
                                            break;
                                        case ErrorNoResponse:
                                        case ErrorSendCommand:
                                        case ErrorBadResponse:
                                        case ErrorNotReady:
                                            // Recoverable failures wait 1 s and leave GetNextBatch
                                            // in place, so NEXT is retried.
                                            Thread.sleep(1000);
                                            break;

                                    }
                                    break;
                                case ReceivingSNs:
                                case ReceivingMissingsSns:
                                    // waitForSns returns false only after an exception; the same
                                    // receiving state is then tried again.
                                    if (waitForSns())
                                    {
                                        receiveState = BSTReceiveState.GetMissingSNs;
                                    }
                                    break;

                                case GetMissingSNs:

                                    // A sent GET means the requested SNs should now arrive, so the
                                    // receive wait runs again before the next gap check.
                                    if (requestMissingSns()) {
                                        receiveState = BSTReceiveState.ReceivingSNs;
                                    } else {
                                        ArrayList<BSTInterval> stillMissing = receiveBuffer.getMissingIntervals();
                                        if ((stillMissing != null) && (stillMissing.size() > 0)) {
                                            // The GET could not be written while gaps remain, so
                                            // the state stays GetMissingSNs and it is tried again.
                                            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "ByteSequenceTransfert.MainThread(): could not request missing SNs. Retrying...");
                                        } else {
                                            // No gaps remain, or getMissingIntervals returned
                                            // null, so the batch is complete: a new batch is
                                            // started and NEXT is requested.
                                            receiveBuffer.startNewBatch();
                                            receiveState = BSTReceiveState.GetNextBatch;
                                        }
                                    }
                                    break;
                            }



                            switch (sendState) {
                                case NotInitialized:
                                    break;
                                case SendingSNs:
                                    // Clears ranges left over from a previous batch before the
                                    // current batch is written.
                                    pendingIntervals.clear();
                                    sendSns();

                                    break;
                                case SendMissingSNs:
                                    // Ranges requested by DSS_GET are resent first; otherwise the
                                    // state keeps waiting for DSS_NEXT.
                                    if (pendingIntervals.size() != 0) {
                                        boolean success = sendMissingSns();

                                        if (!success) {
                                            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "ByteSequenceTransfert.MainThread(): failed to send missing SNs or next");

                                        }
                                    } else {
                                        long curTime = Calendar.getInstance().getTimeInMillis();
                                        // No write completion for over 1 s. Each forced resend
                                        // completes through onWriteCompleted, which restarts this
                                        // timer, so the resend repeats about once per second until
                                        // DSS_NEXT arrives.
                                        if ((curTime - lastWriteTime) > 1000)
                                        {
                                            //Send last batch SN again to force ACK
                                            BSTBatch currentBatch = sendBuffer.getCurrentBatch();
                                            BSTSnData snData = currentBatch.getSnData(currentBatch.getSnDataCount()- 1);
                                            if (snData != null) {

                                                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "ByteSequenceTransfert.MainThread(): No next received after timeout. Send last again");
                                                sendSnData(snData, true);
                                            }

                                        }
                                    }

                                    break;
                                case SendEndOfTransmission:
                                    // CMD_DONE is sent once; a failed write is only logged, and
                                    // the state still becomes Done.
                                    boolean cmdWriten = sendCommand(BSTProtocol.BSTCommandType.CMD_DONE, null);
                                    if (!cmdWriten) {
                                        Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "ByteSequenceTransfert.onNotificationReceived(): Failed to send commend CMD_DONE!");

                                    }
                                    sendStateTime = Calendar.getInstance().getTimeInMillis();
                                    sendState = BSTSendState.Done;
                                    break;
                                case Done:
                                    // Done is reported once as BytesSent. The sub-state then
                                    // returns to NotInitialized, so a new sendBytes can start.
                                    if (listener != null) {
                                        BSTResponse response = new BSTResponse(BSTResponse.BSTResponseType.BytesSent, true, 1, transferId, null, 0);
                                        listener.handleBSTResponse(response);
                                    }
                                    sendStateTime = Calendar.getInstance().getTimeInMillis();;
                                    sendState = BSTSendState.NotInitialized;
                                    break;
                            }
                            break;
                        case Disconnecting:
                            // Called on every pass while Disconnecting, until
                            // unregisterNotifications moves the state to Disconnected.
                            unregisterNotifications();
                            break;
                        case Disconnected:
                            stopRunning();
                            break;
                        case Error:
                            handleError();
                            break;

                    }
                    if (lastReceiveState != receiveState) {
                        Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "ByteSequenceTransfert.MainThread(): CHANGING STATE" + lastReceiveState.toString() + " --> " +receiveState.toString());
                        lastReceiveState = receiveState;
                    }

                    Thread.sleep(10);

                } catch (InterruptedException e) {
                    Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "ByteSequenceTransfert.MainThread():" + e.toString());
                }
            }
        }
    }

}
