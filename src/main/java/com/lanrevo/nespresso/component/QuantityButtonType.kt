package com.lanrevo.nespresso.component

/**
 * Enum to set the quantity component shape.
 */
enum class QuantityButtonType {
    /**
     * Default quantity button shape.
     */
    DEFAULT,

    /**
     * Square top with rounded corner on the bottom, to be used as the unique button or a on bottom list of quantity buttons.
     */
    SQUARE_TOP,

    /**
     * Square bottom with rounded corner on the top, to be used as a button top list of quantity buttons.
     */
    SQUARE_BOTTOM
}
