/*
 * The two outcomes verifyManifest passes to the registered manifest callback.
 */
package com.lanrevo.mse.iot.msl.mock.update.validation.model

enum class CheckManifestState {
    VALIDATED,
    NOT_VALIDATED,
}
