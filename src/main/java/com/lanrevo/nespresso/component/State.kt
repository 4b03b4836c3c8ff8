package com.lanrevo.nespresso.component

/**
 * Enum to set the state of a tab.
 */
enum class State {
    /**
     * Initial state of a button.
     */
    DEFAULT,

    /**
     * Pressed button state, use it to flag an active tab.
     */
    PRESSED,

    /**
     * Disabled button state, use it to lock a tab.
     */
    DISABLED
}
