/*
 * States passed, each with a text argument, to the listener set in UploadFilesHelperImpl.
 */
package com.brirerex.barista.machine.updateupload.model

/**
 * These are the states passed to the upgrade listener. The first two are failure outcomes; the
 * rest mark success stages.
 */
enum class UpgradeStates {
    FILE_NOT_VALIDATED,
    FILE_NOT_DECRYPTED,
    FILE_DOWNLOADED,
    FIRMWARE_INSTALLED,
    UPGRADE_COMPLETED
}
