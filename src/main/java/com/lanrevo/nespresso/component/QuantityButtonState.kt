package com.lanrevo.nespresso.component

/**
 * Enum to set the state of a quantity button on QuantityComponent.
 */
enum class QuantityButtonState {
    /**
     * Button initial state.
     */
    DEFAULT,

    /**
     * Disabled button state, use it to lock a button. (ie, when a button reach its boundary)
     */
    DISABLED
}
