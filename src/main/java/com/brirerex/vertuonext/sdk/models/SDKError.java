/*
 * Wraps one SDKErrorType code in an object whose toString gives a readable message for it. The
 * code is set at construction and read back through getErrorCode or the public field.
 */
package com.brirerex.vertuonext.sdk.models;

public class SDKError {

    /**
     * Error categories the SDK can report. NONE stands for no error, and each constant has its own
     * message in toString.
     */
    public enum SDKErrorType {
        NONE,
        SDK_NOT_INITIALIZED,
        SDK_NOT_CONNECTED,
        SDK_ALREADY_INITIALIZED,
        SCAN_FAILED_TO_STOP,
        SCAN_ALREADY_RUNNING,
        SCAN_NOT_RUNNING,
        CONNECTION_FAILED,
        DEVICE_NOT_CONNECTED,
        DISCONNECTION_FAILED,
        BLE_TAG_ERROR,
        BLE_TAG_READ_ERROR,
        BLE_TAG_WRITE_ERROR,
        INVALID_PARAMETERS,
        BST_TRANSACTION_ONGOING,
        BST_TRANSACTION_FAILED,
        BST_NOT_READY,
        BST_NOT_STARTED,
        BST_NOT_COMPLETED,
        DEVICE_NOT_PAIRED,
        DEVICE_ALREADY_CONNECTED,
        DEVICE_BUSY,
        DEVICE_IN_STANDBY,
        EXCEPTION_ERROR
    }

    /**
     * Public and mutable, so it can be replaced after construction. toString reads whatever the
     * field holds at call time.
     */
    public SDKErrorType errorCode;

    /**
     * Stores the given code as it is, with no check, so null is accepted.
     */
    public SDKError(SDKErrorType errorCode) {
        this.errorCode = SDKErrorType.NONE;

        this.errorCode = errorCode;
    }

    public SDKErrorType getErrorCode() {
        return this.errorCode;
    }


    @Override
    public String toString() {
        // If errorCode is null, this switch throws NullPointerException instead of reaching
        // default.
        switch (errorCode) {
            case NONE:
                return "No error";

            case SDK_NOT_INITIALIZED:
                return "SDK is not initialized";

            case SDK_NOT_CONNECTED:
                return "SDK is not connected";

            case SDK_ALREADY_INITIALIZED:
                return "SDK is already initialized";

            case SCAN_FAILED_TO_STOP:
                return "Scan process did not stop properly";

            case SCAN_ALREADY_RUNNING:
                return  "Scan already running";

            case SCAN_NOT_RUNNING:
                return "Scan not running";

            case CONNECTION_FAILED:
                return "Connection with selected applicance failed";

            case DEVICE_NOT_CONNECTED:
                return "Device not connected";

            case DISCONNECTION_FAILED:
                return "Disconnection failed";

            case BLE_TAG_ERROR:
                return "Unable to get BLE Tag underlying characteristic";

            case BLE_TAG_READ_ERROR:
                return "Unable to read data from BLE tag";

            case BLE_TAG_WRITE_ERROR:
                return "Unable to write data to BLE tag";

            case INVALID_PARAMETERS:
                return "Invalid parameters passed to SDK";

            case BST_TRANSACTION_ONGOING:
                return "A BST transaction is still ongoing";

            case BST_TRANSACTION_FAILED:
                return "BST transaction failed to complete properly";

            case BST_NOT_READY:
                return "BST not ready";

            case BST_NOT_STARTED:
                return "BST not started";

            case BST_NOT_COMPLETED:
                return "BST not completed";

            case DEVICE_NOT_PAIRED:
                return "Device not paired";

            case DEVICE_ALREADY_CONNECTED:
                return "Device Already Connected";

            case DEVICE_BUSY:
                return "Device busy";

            case DEVICE_IN_STANDBY:
                return "Device in standby";
                
            case EXCEPTION_ERROR:
                return "Unknown exception";

            // Returns "Unknown" only for a constant that has no case of its own. Every current
            // constant has one.
            default:
                return "Unknown";
        }
    }
}
