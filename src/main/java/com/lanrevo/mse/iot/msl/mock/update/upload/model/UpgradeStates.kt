/*
 * Names the stages of a firmware upgrade, from an unvalidated file to a completed upgrade.
 */
package com.lanrevo.mse.iot.msl.mock.update.upload.model

enum class UpgradeStates {
    FILE_NOT_VALIDATED,
    FILE_NOT_DECRYPTED,
    FILE_DECRYPTED,
    FIRMWARE_INSTALLED,
    UPGRADE_COMPLETED
}
