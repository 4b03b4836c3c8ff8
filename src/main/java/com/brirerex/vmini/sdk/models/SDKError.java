package com.brirerex.vmini.sdk.models;

/**
 * The SDKError class defines the SDK possible error code.
 */
public class SDKError
{
    /**
     * The SDKErrorType defines SDK possible values
     */
    public enum SDKErrorType
    {
        /**
         * No error
         */
        NONE,
        /**
         * SDK is not initialized
         */
        SDK_NOT_INITIALIZED,
        /**
         * SDK is not connected
         */
        SDK_NOT_CONNECTED,
        /**
         * SDK is already initialized
         */
        SDK_ALREADY_INITIALIZED,
        /**
         * Scan process did not stop properly
         */
        SCAN_FAILED_TO_STOP,
        /**
         * Scan process already running
         */
        SCAN_ALREADY_RUNNING,
        /**
         * Scan not running
         */
        SCAN_NOT_RUNNING,
        /**
         * Connection with selected appliance failed
         */
        CONNECTION_FAILED,
        /**
         * Device not connected
         */
        DEVICE_NOT_CONNECTED,
        /**
         * Disconnection failed
         */
        DISCONNECTION_FAILED,
        /**
         * Unable to get BLE Tag underlying characteristic
         */
        BLE_TAG_ERROR,
        /**
         * Unable to read data from BLE Tag
         */
        BLE_TAG_READ_ERROR,
        /**
         * Unable to write data to BLE Tag
         */
        BLE_TAG_WRITE_ERROR,
        /**
         * Invalid parameters passed to SDK
         */
        INVALID_PARAMETERS,
        /**
         * A BST transaction is still ongoing
         */
        BST_TRANSACTION_ONGOING,
        /**
         * BST transaction failed to complete properly
         */
        BST_TRANSACTION_FAILED,
        /**
         * BST not ready
         */
        BST_NOT_READY,
        /**
         * BST not started
         */
        BST_NOT_STARTED,
        /**
         * BST not completed
         */
        BST_NOT_COMPLETED,
        /**
         * Device not paired
         */
        DEVICE_NOT_PAIRED,
        /**
         *  Device already connected
         */
        DEVICE_ALREADY_CONNECTED,
        /**
         *  Device is busy
         */
        DEVICE_BUSY,
        /**
         * Device is in standby
         */
        DEVICE_IN_STANDBY,
        /**
         * Unknown exception
         */
        EXCEPTION_ERROR;
    }

    /**
     * The field is public and can be changed after construction; getErrorCode reads the current
     * value.
     */
    public SDKErrorType errorCode = SDKErrorType.NONE;

    public SDKError(final SDKErrorType errorCode)
    {
        this.errorCode = errorCode;
    }

    /**
     * Retrieves the SDK Error code
     *
     * @return {@link SDKErrorType} containing the Error code (refer to {@link SDKError#errorCode}).
     */
    public SDKErrorType getErrorCode()
    {
        return errorCode;
    }

    /**
     * Retrieves a string that describes the SDK error.
     */
    @Override
    public String toString()
    {
        String error;
        // Each constant has its own message. A new constant without a case falls through to
        // "Unknown".
        switch (errorCode)
        {
            case NONE:
                error = "No error";
                break;
            case SDK_NOT_INITIALIZED:
                error = "SDK is not initialized";
                break;
            case SDK_NOT_CONNECTED:
                error = "SDK is not connected";
                break;
            case SDK_ALREADY_INITIALIZED:
                error = "SDK is already initialized";
                break;
            case SCAN_FAILED_TO_STOP:
                error = "Scan process did not stop properly";
                break;
            case SCAN_ALREADY_RUNNING:
                error = "Scan already running";
                break;
            case SCAN_NOT_RUNNING:
                error = "Scan not running";
                break;
            case CONNECTION_FAILED:
                error = "Connection with selected applicance failed";
                break;
            case DEVICE_NOT_CONNECTED:
                error = "Device not connected";
                break;
            case DISCONNECTION_FAILED:
                error = "Disconnection failed";
                break;
            case BLE_TAG_ERROR:
                error = "Unable to get BLE Tag underlying characteristic";
                break;
            case BLE_TAG_READ_ERROR:
                error = "Unable to read data from BLE tag";
                break;
            case BLE_TAG_WRITE_ERROR:
                error = "Unable to write data to BLE tag";
                break;
            case INVALID_PARAMETERS:
                error = "Invalid parameters passed to SDK";
                break;
            case BST_TRANSACTION_ONGOING:
                error = "A BST transaction is still ongoing";
                break;
            case BST_TRANSACTION_FAILED:
                error = "BST transaction failed to complete properly";
                break;
            case BST_NOT_READY:
                error = "BST not ready";
                break;
            case BST_NOT_STARTED:
                error = "BST not started";
                break;
            case BST_NOT_COMPLETED:
                error = "BST not completed";
                break;
            case DEVICE_NOT_PAIRED:
                error = "Device not paired";
                break;
            case DEVICE_ALREADY_CONNECTED:
                error = "Device Already Connected";
                break;
            case DEVICE_BUSY:
                error = "Device busy";
                break;
            case DEVICE_IN_STANDBY:
                error = "Device in standby";
                break;
            case EXCEPTION_ERROR:
                error = "Unknown exception";
                break;
            // This is reached only by constants with no case above.
            default:
                error = "Unknown";
                break;
        }
        return error;
    }
}
