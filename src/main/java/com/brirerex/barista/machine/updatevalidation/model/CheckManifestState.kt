/*
 * States handed to the registered callback after verifyManifest.
 */
package com.brirerex.barista.machine.updatevalidation.model

enum class CheckManifestState {
    NEW_FIRMWARE,
    CURRENT_FIRMWARE,
    NOT_VALIDATED,
}
