/*
 * Lists which start-up step failed; nothing here orders or numbers the values.
 */
package com.lormeto.cyfsecurity;

/** The part of the SDK that failed to start. */
public enum SDKInitFailure {
    COMMON_ADDITIONAL_DEVICE_INFO_FAILURE,
    SYSTEM_INFO_FAILURE,
    MOTION_SENSOR_FAILURE,
    ORIENTATION_SENSOR_FAILURE
}
