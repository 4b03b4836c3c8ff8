/*
 * Closed set of quantity selector layouts: two stateless variants plus a full horizontal one that
 * carries a title.
 */
package com.lanrevo.nespresso.component

sealed interface NNQuantitySelectorType {

    data object Vertical : NNQuantitySelectorType

    data object HorizontalCompact : NNQuantitySelectorType

    data class HorizontalFull(
        val title: String,
    ) : NNQuantitySelectorType
}
