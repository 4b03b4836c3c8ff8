package com.lanrevo.nespresso.component

import androidx.annotation.DrawableRes

import com.lanrevo.nespresso.R

/**
 * Enum to set quantity button on QuantityComponent.
 *
 * @property iconDrawable, of the quantity button to be used.
 */
enum class QuantityButton(
    @DrawableRes val iconDrawable: Int,
) {
    /**
     * Plus icon button, allow to increase the quantity number.
     */
    PLUS(R.drawable.ic_24_symbol_plus),

    /**
     * Minus icon button, allow to decrease the quantity number.
     */
    MINUS(R.drawable.ic_24_symbol_minus),
}
