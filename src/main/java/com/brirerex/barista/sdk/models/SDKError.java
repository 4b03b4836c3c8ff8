/*
 * Carries one SDK error kind and turns it into a readable message. The nested enum lists the error
 * kinds, and toString maps each kind to a fixed English sentence through a switch. A constant
 * added to SDKErrorType therefore needs a matching case, or it prints the default text.
 */
package com.brirerex.barista.sdk.models;

public class SDKError
{
    public SDKErrorType errorCode = SDKErrorType.none;

    /**
     * Accepts any value, including null; a null code makes the switch in toString throw
     * NullPointerException.
     */
    public SDKError(SDKErrorType aErrorCode)
    {
        errorCode = aErrorCode;
    }

    public SDKErrorType getErrorCode()
    {
        return errorCode;
    }

    @Override
    public String toString()
    {
        String text;

        // Every current SDKErrorType constant has its own case, so the default branch only catches
        // constants added without one.
        switch (errorCode)
        {
            case none:
                text = "No error";
                break;
            case sdkNotInitialized:
                text = "SDK is not initialized";
                break;
            case sdkNotConnected:
                text = "SDK is not connected";
                break;
            case sdkAlreadyInitialized:
                text = "SDK is already initialized";
                break;
            case scanFailedToStop:
                text = "Scan process did not stop properly";
                break;
            case scanAlreadyRunning:
                text = "Scan already running";
                break;
            case scanNotRunning:
                text = "Scan not running";
                break;
            case connectionFailed:
                text = "Connection with selected applicance failed";
                break;
            case deviceNotConnected:
                text = "Device not connected";
                break;
            case disconnectionFailed:
                text = "Disconnection failed";
                break;
            case bleTagError:
                text = "Unable to get BLE Tag underlying characteristic";
                break;
            case bleTagReadError:
                text = "Unable to read data from BLE tag";
                break;
            case bleTagWriteError:
                text = "Unable to write data to BLE tag";
                break;
            case invalidParameters:
                text = "Invalid parameters passed to SDK";
                break;
            case bstTransactionOngoing:
                text = "A BST transaction is still ongoing";
                break;
            case bstTransactionFailed:
                text = "BST transaction failed to complete properly";
                break;
            case bstNotReady:
                text = "BST not ready";
                break;
            case bstNotStarted:
                text = "BST not started";
                break;
            case bstNotCompleted:
                text = "BST not completed";
                break;
            case deviceNotPaired:
                text = "Device not paired";
                break;
            case deviceAlreadyConnected:
                text = "Device Already Connected";
                break;
            case deviceBusy:
                text = "Device busy";
                break;
            case deviceInStandby:
                text = "Device in standby";
                break;
            case exceptionError:
                text = "Unknown exception";
                break;
            default:
                text = "Unknown";
                break;
        }

        return text;
    }

    /**
     * The order here sets each constant's ordinal; the switch in toString matches by constant, so
     * reordering does not change the messages.
     */
    public enum SDKErrorType
    {
        none,
        sdkNotInitialized,
        sdkNotConnected,
        sdkAlreadyInitialized,
        scanFailedToStop,
        scanAlreadyRunning,
        scanNotRunning,
        connectionFailed,
        deviceNotConnected,
        disconnectionFailed,
        bleTagError,
        bleTagReadError,
        bleTagWriteError,
        invalidParameters,
        bstTransactionOngoing,
        bstTransactionFailed,
        bstNotReady,
        bstNotStarted,
        bstNotCompleted,
        deviceNotPaired,
        deviceAlreadyConnected,
        deviceBusy,
        deviceInStandby,
        exceptionError;
    }
}
