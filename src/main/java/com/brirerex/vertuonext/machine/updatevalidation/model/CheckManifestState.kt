/*
 * Names the three outcomes a firmware manifest check can report, one per enum constant.
 */
package com.brirerex.vertuonext.machine.updatevalidation.model

enum class CheckManifestState {
    NEW_FIRMWARE, // There is a new F/W available
    CURRENT_FIRMWARE, // The current F/W is up to date
    NOT_VALIDATED // The current F/W is not validated
}
