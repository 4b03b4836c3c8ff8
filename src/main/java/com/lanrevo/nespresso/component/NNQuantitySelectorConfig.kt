package com.lanrevo.nespresso.component

/** What an [NNQuantitySelector] shows. */
sealed interface NNQuantitySelectorConfig {
    /** The count with minus and plus; plus is greyed out when [isAddEnabled] is false. */
    data class Default(val quantity: Int, val isAddEnabled: Boolean = true) : NNQuantitySelectorConfig

    /** A greyed-out selector showing [text]. */
    data class Disabled(val text: String) : NNQuantitySelectorConfig

    /** A single remove button. */
    data object Remove : NNQuantitySelectorConfig
}
