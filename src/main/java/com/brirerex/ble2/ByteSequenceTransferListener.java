/*
 * Single callback through which transfer results reach their consumer.
 */
package com.brirerex.ble2;

/**
 * Receives the results of a ByteSequenceTransfer (connection state, data received, send done).
 */
public interface ByteSequenceTransferListener {
    void handleBSTResponse(BSTResponse response);
}
