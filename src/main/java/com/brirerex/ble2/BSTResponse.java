/*
 * Bundles one result reported by the transfer code: a type from the five-value enum, a success
 * flag, a connection state, a version and a byte array with its size. The constructor sets every
 * field, and the getters return them unchanged.
 */
package com.brirerex.ble2;

public class BSTResponse {
    public static final int BST_RESP_STATE_CONNECTED        = 1;
    public static final int BST_RESP_STATE_DISCONNECTED     = 0;

    public BSTResponseType      type;
    public boolean              result;
    public int                  connState;
    public int                  version;
    /**
     * The constructor stores the array reference it is given, so changes made by the caller to
     * that array show here.
     */
    public byte[]               bytes;
    /**
     * Set independently of bytes; nothing in this class ties it to bytes.length.
     */
    public int                  size;

    public enum BSTResponseType {
        ConnectionState,
        BytesReceived,
        BytesSent,
        SendProgress,
        Error
    }

    public BSTResponse(BSTResponseType eType, boolean bResult, int iConnState, int iVersion, byte[]aData, int iSize) {
        type        = eType;
        result      = bResult;
        connState   = iConnState;
        version     = iVersion;
        bytes       = aData;
        size        = iSize;
    }

    public byte[]           getBytes() {
        return bytes;
    }
    public int              getConnState() {
        return connState;
    }
    public boolean          getResult() {
        return result;
    }
    public int              getSize() {
        return size;
    }
    public BSTResponseType  getType() {
        return type;
    }
    public int              getVersion() {
        return version;
    }
}
