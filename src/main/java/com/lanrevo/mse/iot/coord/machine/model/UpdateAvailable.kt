/*
 * Result of a manifest check; isUpdateAvailable only reads updateAvailable.
 */
package com.lanrevo.mse.iot.coord.machine.model

data class UpdateAvailable(
    val updateAvailable: Boolean,
    val firmwareTargetVersion: String?,
    val updateDescription: String?
) {
    val isUpdateAvailable: Boolean get() = updateAvailable
}
