package com.lanrevo.nespresso.component

import androidx.compose.ui.unit.Dp

import com.lanrevo.nespresso.atom.NNIconImage
import com.lanrevo.nespresso.token.NNSpacings

/**
 * Payment section, to describe payment item, on regular or large Card
 */
interface Payment {

    /**
     * Size of the logo of the payment item, with default value set
     */
    val size: Dp

    /**
     * Textual description of the payment item, used as a title or description according to [PaymentLabelPosition], optional
     */
    val description: String?

    /**
     * Position of the label describing the payment, defined in [PaymentLabelPosition], set to always as a title by default
     */
    val labelPosition: PaymentLabelPosition

    /**
     * Payment with its image fetch from a URL
     */
    data class PaymentImage(
        val imageUrl: String,
        override val size: Dp = NNSpacings.spacing06.value,
        override val description: String? = null,
        override val labelPosition: PaymentLabelPosition = PaymentLabelPosition.Title
    ) : Payment

    /**
     * Payment with its image provided by the app
     */
    data class PaymentIcon(
        val image: NNIconImage,
        override val size: Dp = NNSpacings.spacing06.value,
        override val description: String? = null,
        override val labelPosition: PaymentLabelPosition = PaymentLabelPosition.Title
    ) : Payment
}
