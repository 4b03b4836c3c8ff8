package com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset

/**
 * Enum class representing different states of the proactive rating popup.
 */
enum class RatingPopupState {
    /**
     * Indicates that the popup is considered, but doesn't meet the conditions for being displayed.
     */
    NOT_ELIGIBLE,

    /**
     * Represents a state where the popup should be displayed.
     */
    SHOULD_SHOW,

    /**
     * Represents a state where the popup has already been shown.
     */
    SHOWN
}
