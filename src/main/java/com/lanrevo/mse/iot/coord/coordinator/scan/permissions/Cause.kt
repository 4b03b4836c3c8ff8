/*
 * Reasons a scan is refused; several can apply at once.
 */
package com.lanrevo.mse.iot.coord.coordinator.scan.permissions

/**
 * Why a scan cannot start.
 */
enum class Cause {
    BLUETOOTH_NOT_AVAILABLE,
    BLUETOOTH_DISABLED,
    PERMISSION_NOT_GRANTED,
    BUSY
}
