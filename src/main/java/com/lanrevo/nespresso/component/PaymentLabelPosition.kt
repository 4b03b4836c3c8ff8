package com.lanrevo.nespresso.component

/**
 * Position of the description of a payment, to be displayed either as title or as description
 */
sealed interface PaymentLabelPosition {

    /**
     * Default position for every payment, so its description shows as the title.
     */
    data object Title : PaymentLabelPosition

    data object Description : PaymentLabelPosition
}
