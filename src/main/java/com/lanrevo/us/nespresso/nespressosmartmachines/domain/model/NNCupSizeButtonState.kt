package com.lanrevo.us.nespresso.nespressosmartmachines.domain.model

/**
 * These are the three display states of a cup-size button.
 */
enum class NNCupSizeButtonState {
    /**
     * Button should be disabled
     */
    DISABLED,

    /**
     * Normal button
     */
    DEFAULT,

    /**
     * Selected button amount
     */
    SELECTED
}
