/*
 * Outcome states that verifyManifest passes to the registered check callback.
 */
package com.brirerex.vmini.machine.updatevalidation.model

enum class CheckManifestState {
    NEW_FIRMWARE,
    CURRENT_FIRMWARE,
    NOT_VALIDATED,
}
